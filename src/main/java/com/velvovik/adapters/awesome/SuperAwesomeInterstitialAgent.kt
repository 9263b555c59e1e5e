/*
 * Agent for a SuperAwesome zone that serves interstitial or video ads, picking the SDK API by its
 * video flag and reporting completion only when rewarded. Loading runs on the main thread. Video
 * zones register with SuperAwesomeVideoRouter, and other zones go into the companion's zone map,
 * whose shared listener routes events back to the right agent. showAd sets showRequested, and
 * onEvent passes show-time events to the mediation callbacks only while that flag is set, clearing
 * it on close or show failure.
 */
package com.velvovik.adapters.awesome

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.NotFoundIDException
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVideoAd

internal class SuperAwesomeInterstitialAgent(
    val zoneId: Int,
    private val video: Boolean,
    private val rewarded: Boolean
) : MediationAgent(zoneId.toString()), SAInterface {

    /**
     * Zone 0 is rejected at construction, and the agent is marked as not showable without a
     * network.
     */
    init {
        if (zoneId == 0) {
            throw NotFoundIDException("id")
        }
        showWithoutNetwork = false
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Exceptions from the SDK lookup are swallowed, so the load already reported by
        // super.onAdLoaded still stands.
        try {
            // Falls back to the zone id when the creative is unknown
            creativeIdentifier = ((if (video) SAVideoAd.getAd(zoneId)
            else SAInterstitialAd.getAd(zoneId))
                ?.creative?.id ?: zoneId).toString()
        } catch (ignored: Throwable) { }
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        when(event) {
            SAEvent.adLoaded,
            SAEvent.adAlreadyLoaded -> {
                onAdLoaded()
            }
            SAEvent.adEmpty -> onAdFailedToLoad(AdError.CODE_NO_FILL)
            SAEvent.adFailedToLoad -> onAdFailedToLoad("Load failed", AdError.CODE_INTERNAL_ERROR)
            SAEvent.adShown -> if (showRequested) {
                onAdShown()
            }
            SAEvent.adClicked -> if (showRequested) {
                onAdClicked()
            }
            // Completion is reported only for rewarded agents, and only after a show was
            // requested.
            SAEvent.adEnded -> if (showRequested && rewarded) {
                onAdCompleted()
            }
            SAEvent.adFailedToShow -> if (showRequested) {
                showRequested = false
                onAdFailedToShow(Exception())
            }
            SAEvent.adClosed -> if (showRequested) {
                showRequested = false
                onAdClosed()
            }
            else -> { }
        }
    }

    /**
     * If an ad is already cached for the zone, it is reported as loaded at once instead of
     * starting a new load.
     */
    override fun onRequestMainThread() {
        if (video) {
           SuperAwesomeVideoRouter.register(this)
        } else {
            zones[zoneId] = this
            SAInterstitialAd.setListener(router)
            if (SAInterstitialAd.hasAdAvailable(zoneId)) {
                onAdLoaded()
            } else {
                SAInterstitialAd.load(zoneId, findActivity())
            }
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun disposeAd() {
        super.disposeAd()
        // remove(key, value) drops the entry only if it still maps to this agent, so a newer agent
        // registered for the same zone is kept.
        if (video) SuperAwesomeVideoRouter.unregister(this) else zones.remove(zoneId, this)
    }

    private var showRequested = false

    private companion object {
        // SAInterstitialAd keeps one listener for all zones: each event goes to the agent of its zone
        val zones = HashMap<Int, SuperAwesomeInterstitialAgent>()
        val router = SAInterface { placementId, event -> zones[placementId]?.onEvent(placementId, event) }
    }

    override fun showAd(activity: Activity) {
        // Set before play so that the show events raised by the SDK pass the filter in onEvent.
        showRequested = true
        if (video) {
            if (SAVideoAd.hasAdAvailable(zoneId)) {
                SAVideoAd.setCloseButtonWarning(rewarded)
                SAVideoAd.setMuteOnStart(adSettings.mutedAdSounds)
                SAVideoAd.play(zoneId, activity)
            } else {
                onAdNotReadyToShow()
            }
        } else {
            if (SAInterstitialAd.hasAdAvailable(zoneId)) {
                SAInterstitialAd.play(zoneId, activity)
            } else {
                onAdNotReadyToShow()
            }
        }
    }
}
