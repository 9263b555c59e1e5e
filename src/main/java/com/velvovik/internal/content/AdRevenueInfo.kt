package com.velvovik.internal.content

import com.cleversolutions.ads.AdStatusHandler
import java.util.concurrent.atomic.AtomicLong

/** A copy of the ad's state at the time of its revenue. */
class AdRevenueInfo(ad: AdStatusHandler) : AdStatusHandler {
    /**
     * The values are read once, here. Later price changes on the agent do not reach this copy.
     */
    private val network = ad.network
    private val priceAccuracy = ad.priceAccuracy
    private val cpm = ad.cpm
    private val creativeIdentifier = ad.creativeIdentifier

    override fun getNetwork(): String = network
    override fun getPriceAccuracy() = priceAccuracy
    override fun getCpm() = cpm
    override fun getCreativeIdentifier() = creativeIdentifier
}

/**
 * Shared by every manager, so the interstitial interval counts across all of them.
 */
object InterstitialTimer {
    /** When the last interstitial was shown, in ms. */
    val lastShownTime = AtomicLong(0)
}
