/*
 * Loads AdMob native ads for a mediation agent and relays their events. loadNativeAd builds an
 * AdLoader with this object as the native-ad listener and the ad listener. Clicks and load errors
 * go straight to the agent. A loaded ad is handled later through CASHandler.main, which attaches
 * this object as the paid listener, records the response id and wraps the ad in
 * AdMobNativeAdContent for the agent's onNativeAdLoaded.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class AdMobNativeLoader(private val agent: MediationAgent) : AdListener(),
    NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {

    fun loadNativeAd(adUnit: String, request: AdRequest, options: NativeAdOptions) {
        // Each call builds a new AdLoader, but every one reports back to this same object and its
        // single agent.
        AdLoader.Builder(agent.getContext(), adUnit)
            .withNativeAdOptions(options)
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request)
    }

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        agent.reportLoadError(error)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        CASHandler.main(10) {
            handleNativeAdLoaded(this, nativeAd)
        }
    }

    private fun handleNativeAdLoaded(nativeLoader: AdMobNativeLoader, nativeAd: NativeAd) {
        // The paid listener is attached before the content reaches the agent.
        nativeAd.setOnPaidEventListener(nativeLoader)
        nativeLoader.agent.apply {
            // The creative id is set before onNativeAdLoaded, so the agent already has it while
            // handling the content.
            setCreativeIdentifier(nativeAd.responseInfo?.responseId)
            onNativeAdLoaded(AdMobNativeAdContent(nativeAd))
        }
    }

    override fun onPaidEvent(value: AdValue) {
        reportRevenue(agent, value)
    }
}
