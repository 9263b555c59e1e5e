package com.velvovik.adapters.kidoz

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback
import com.kidoz.sdk.api.general.KidozError

/**
 * An interstitial agent over the Kidoz InterstitialAd. requestAd creates a tracker and starts a
 * load with this agent as callback. onAdLoaded stores the ad, signals the base class and starts
 * the tracker. showAd needs that stored ad. disposeAd clears the ad and stops the tracker.
 */
class KidozInterstitialAgent : MediationAgent("0"), InterstitialAdCallback {

    private var interstitialAd: InterstitialAd? = null
    private var adTracker: AdInstanceTracker? = null

    init {
        setWaitForPayments(true)
    }

    override fun isAdCached(): Boolean {
        // Both the base cache state and a stored ad are required.
        return super.isAdCached() && interstitialAd != null
    }

    override fun requestAd() {
        val activity = findActivity()
        adTracker = AdInstanceTracker(this, activity)
        InterstitialAd.load(activity, this)
    }

    override fun showAd(activity: Activity) {
        val ad = interstitialAd
        // The SDK's isLoaded is checked as well as the stored reference; if either fails, the
        // agent reports not-ready instead of showing.
        if (ad != null && ad.isLoaded) {
            ad.show()
        } else {
            onAdNotReadyToShow()
        }
    }

    override fun onAdLoaded(ad: InterstitialAd?) {
        // The ad is stored before onAdLoaded, so isAdCached already sees it when the base class
        // reacts.
        interstitialAd = ad
        onAdLoaded()
        adTracker?.start()
    }

    override fun onAdImpression() {
        onAdRevenuePaid()
    }

    override fun onAdFailedToLoad(cause: KidozError?) {
        handleKidozError(cause)
    }

    override fun onAdFailedToShow(cause: KidozError?) {
        // A show failure is wrapped in an Exception carrying the Kidoz message; a null cause gives
        // an exception with a null message.
        onAdFailedToShow(Exception(cause?.message))
    }

    override fun onAdShown(ad: InterstitialAd?) {
        onAdShown()
    }

    override fun onAdClosed(ad: InterstitialAd?) {
        onAdClosed()
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
        adTracker?.stop()
        adTracker = null
    }
}
