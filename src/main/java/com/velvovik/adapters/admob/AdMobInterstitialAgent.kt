/*
 * Loads and shows an AdMob interstitial for a mediation slot. requestAd goes through
 * requestMainThread to loadAd. The load callback either stores the ad, records its response id and
 * signals onAdLoaded, or reports the load error. showAd needs a stored ad; it attaches a fresh
 * AdMobFullScreenListener for callbacks and paid events, then shows the ad. disposeAd detaches the
 * callback and drops the ad, so isAdCached turns false.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

open class AdMobInterstitialAgent(adUnit: String): MediationAgent(adUnit) {

    init {
        // Payment waiting is always on for this format.
        setWaitForPayments(true)
    }

    private var interstitialAd: InterstitialAd? = null
    private var callback: AdMobFullScreenListener? = null

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        loadAd(contextService.getContext(), placementId, createAdRequestBuilder())
    }

    protected open fun loadAd(context: Context, adUnit: String, request: AdRequest.Builder) {
        InterstitialAd.load(context, adUnit, request.build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                setInterstitialAd(interstitialAd)
                // The ad is stored before onAdLoaded is signalled, so it is already in place at
                // that point.
                setCreativeIdentifier(interstitialAd.responseInfo.responseId)
                onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                reportLoadError(error)
            }
        })
    }

    fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    final override fun isAdCached(): Boolean {
        // Both the base cached state and a stored ad are needed. After disposeAd, the null ad
        // makes this false.
        return super.isAdCached() && interstitialAd != null
    }

    final override fun disposeAd() {
        super.disposeAd()
        callback = null
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }

    final override fun showAd(activity: Activity) {
        // With no stored ad, onAdNotReadyToShow is called instead. The listener stays referenced
        // in the callback field until disposeAd.
        interstitialAd?.let { ad ->
            AdMobFullScreenListener(this).also { callback ->
                this.callback = callback
                ad.fullScreenContentCallback = callback
                ad.onPaidEventListener = callback
                ad.show(activity)
            }
        } ?: onAdNotReadyToShow()
    }
}
