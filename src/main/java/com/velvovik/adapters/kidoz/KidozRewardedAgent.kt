package com.velvovik.adapters.kidoz

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAdCallback
import com.kidoz.sdk.api.general.KidozError

/**
 * A rewarded agent over the Kidoz RewardedAd. Its load, show and dispose flow matches the
 * interstitial agent. requestAd creates a tracker and loads. onAdLoaded stores the ad, signals the
 * base class and starts the tracker. The Kidoz reward callback is reported as ad completion.
 */
class KidozRewardedAgent : MediationAgent("0"), RewardedAdCallback {

    private var rewardedAd: RewardedAd? = null
    private var adTracker: AdInstanceTracker? = null

    init {
        setWaitForPayments(true)
    }

    override fun isAdCached(): Boolean {
        // Caching requires both the base class state and a stored rewarded ad.
        return super.isAdCached() && rewardedAd != null
    }

    override fun requestAd() {
        val activity = findActivity()
        adTracker = AdInstanceTracker(this, activity)
        RewardedAd.load(activity, this)
    }

    override fun showAd(activity: Activity) {
        val ad = rewardedAd
        // Showing needs a stored ad that the SDK still reports as loaded; otherwise
        // onAdNotReadyToShow is reported.
        if (ad != null && ad.isLoaded) {
            ad.show()
        } else {
            onAdNotReadyToShow()
        }
    }

    override fun onAdLoaded(ad: RewardedAd?) {
        // The ad is stored first, so isAdCached is already true when onAdLoaded runs.
        rewardedAd = ad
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
        // A null cause produces an Exception with a null message.
        onAdFailedToShow(Exception(cause?.message))
    }

    override fun onAdShown(ad: RewardedAd?) {
        onAdShown()
    }

    override fun onAdClosed(ad: RewardedAd?) {
        onAdClosed()
    }

    override fun onRewardReceived() {
        // Completion is reported only when Kidoz grants the reward, not when the ad closes.
        onAdCompleted()
    }

    override fun disposeAd() {
        super.disposeAd()
        rewardedAd = null
        adTracker?.stop()
        adTracker = null
    }
}
