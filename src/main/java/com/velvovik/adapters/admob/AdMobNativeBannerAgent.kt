/*
 * Shows an AdMob native ad as a banner view. onRequestMainThread builds native options with muted
 * video and starts AdMobNativeLoader. The loader calls back into onNativeAdLoaded with an
 * AdMobNativeAdContent. That content is rendered through loadAdToView and kept only when a view
 * results. disposeAd hands the content to destroyMainThread, whose override destroys it, and then
 * clears both fields.
 */
package com.velvovik.adapters.admob

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.nativead.NativeAdContent
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class AdMobNativeBannerAgent(adUnit: String) : MediationBannerAgent(adUnit) {

    private val nativeLoader = AdMobNativeLoader(this)
    private var view: View? = null
    private var nativeContent: AdMobNativeAdContent? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val options = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(1)
            .setRequestMultipleImages(sizeId == 2)
            .build()

        nativeLoader.loadNativeAd(placementId, createAdRequestBuilder().build(), options)
    }

    override fun getView(): View? = view

    fun setView(view: View?) {
        this.view = view
    }

    override fun onNativeAdLoaded(ad: NativeAdContent) {
        // The loader in this class always passes AdMobNativeAdContent; any other content type
        // would make this cast throw.
        ad as AdMobNativeAdContent
        setView(ad.loadAdToView(this, size))
        // If loadAdToView returns null, the content is not kept, so disposeAd will not destroy it.
        if (getView() != null) nativeContent = ad
    }

    init {
        setWaitForPayments(!isPlacementPath())
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeContent)
        nativeContent = null
        setView(null)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? AdMobNativeAdContent)?.destroy()
    }

}
