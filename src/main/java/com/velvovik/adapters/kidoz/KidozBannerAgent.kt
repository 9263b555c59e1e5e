/*
 * A banner agent backed by KidozBannerView. requestAd moves to the main thread, where the view is
 * built, laid out without being shown, given this agent as listener and loaded. create shows it
 * later. A new AdInstanceTracker is made per request, started when a load succeeds and stopped in
 * disposeAd. Load results that arrive after the view has been cleared are dropped.
 */
package com.velvovik.adapters.kidoz

import com.velvovik.mediation.MediationBannerAgent
import com.kidoz.sdk.api.ads.banner.BannerAdCallback
import com.kidoz.sdk.api.ads.banner.KidozBannerView
import com.kidoz.sdk.api.general.KidozError

class KidozBannerAgent : MediationBannerAgent("0"), BannerAdCallback {

    var bannerView: KidozBannerView? = null
    private var adTracker: AdInstanceTracker? = null

    init {
        setWaitForPayments(true)
    }

    override fun getView(): KidozBannerView? = bannerView

    override fun create() {
        bannerView?.show()
    }

    override fun onRequestMainThread() {
        val activity = findActivity()
        adTracker = AdInstanceTracker(this, activity)
        val banner = KidozBannerView(activity)
        banner.layoutParams = createLayoutParams()
        // The banner is laid out but stays hidden until create calls show.
        banner.setLayoutWithoutShowing()
        banner.setKidozBannerListener(this)
        // The field is assigned before load so that view is non-null when onAdLoaded arrives;
        // otherwise the loaded result would be discarded.
        bannerView = banner

        banner.load()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only a KidozBannerView target is destroyed here; other targets are handled by super
        // alone.
        if (target is KidozBannerView) target.destroy()
    }

    override fun disposeAd() {
        super.disposeAd()
        // The current reference is handed to destroyMainThread before the field is cleared.
        destroyMainThread(bannerView)
        bannerView = null
        adTracker?.stop()
        adTracker = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdLoaded() {
        // A null view means the agent was disposed, so a late load callback is ignored and the
        // tracker is not started.
        if (view != null) {
            super.onAdLoaded()
            adTracker?.start()
        }
    }

    override fun onAdImpression() {
        onAdRevenuePaid()
    }

    override fun onAdShown() {
        onAdClicked()
    }

    override fun onAdFailedToLoad(cause: KidozError?) {
        handleKidozError(cause)
    }

    override fun onAdFailedToShow(cause: KidozError?) {
        handleKidozError(cause)
    }
}
