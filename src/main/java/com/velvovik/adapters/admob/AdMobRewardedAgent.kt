/*
 * Loads and shows an AdMob rewarded ad for a mediation slot, and reports a granted reward as
 * completion. requestAd leads through requestMainThread to loadAd. The load callback either stores
 * the ad, records its response id and signals onAdLoaded, or reports the load error. showAd
 * attaches a fresh AdMobFullScreenListener and shows the ad with this agent as reward listener, so
 * onUserEarnedReward calls onAdCompleted. disposeAd detaches the callback and drops the ad before
 * calling the base disposeAd.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

open class AdMobRewardedAgent(adUnit: String) : MediationAgent(adUnit), OnUserEarnedRewardListener {

    init {
        // Payment waiting is always on for this format.
        setWaitForPayments(true)
    }

    private var rewardedAd: RewardedAd? = null
    private var callback: AdMobFullScreenListener? = null

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        loadAd(contextService.getContext(), placementId, createAdRequestBuilder(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // The ad is stored before onAdLoaded is signalled, so it is already in place at
                // that point.
                setRewardedAd(ad)
                setCreativeIdentifier(ad.responseInfo.responseId)
                onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                reportLoadError(error)
            }
        })
    }

    protected open fun loadAd(context: Context, adUnit: String, request: AdRequest.Builder, callback: RewardedAdLoadCallback) {
        RewardedAd.load(context, adUnit, request.build(), callback)
    }

    fun setRewardedAd(ad: RewardedAd?) {
        rewardedAd = ad
    }

    final override fun isAdCached(): Boolean {
        // True only when the base state is cached and an ad is stored.
        return super.isAdCached() && rewardedAd != null
    }

    final override fun disposeAd() {
        callback = null
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
        super.disposeAd()
    }

    final override fun showAd(activity: Activity) {
        // With no stored ad, onAdNotReadyToShow is called instead.
        rewardedAd?.let { ad ->
            AdMobFullScreenListener(this).also { callback ->
                this.callback = callback
                ad.fullScreenContentCallback = callback
                ad.onPaidEventListener = callback
                // Passing this makes onUserEarnedReward receive the reward. Show and revenue
                // events go to the listener.
                ad.show(activity, this)
            }
        } ?: onAdNotReadyToShow()
    }

    final override fun onUserEarnedReward(reward: RewardItem) {
        onAdCompleted()
    }
}
