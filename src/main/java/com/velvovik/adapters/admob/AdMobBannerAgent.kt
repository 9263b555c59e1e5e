/*
 * Loads and manages one AdMob banner view for a mediation banner slot. requestAd hands off to
 * requestMainThread. onRequestMainThread then builds a fresh view, maps the mediation size to an
 * AdMob size, wires the load, click and paid listeners, stores the view and only then loads it.
 * The stored view is what getView, pause, resume and disposeAd act on. disposeAd releases it
 * through destroyMainThread before clearing the field. Subclasses can change the view type or the
 * load step by overriding createView and loadAd.
 */
package com.velvovik.adapters.admob

import com.cleversolutions.ads.AdError
import android.content.Context
import android.graphics.Color
import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

internal open class AdMobBannerAgent(
    adUnit: String
) : MediationBannerAgent(adUnit), OnPaidEventListener {

    private var view: BaseAdView? = null

    /**
     * Adaptive sizes take precedence over inline ones, and only fixed sizes look at sizeId. For
     * example, a fixed size with sizeId 2 becomes MEDIUM_RECTANGLE, while sizeId 0 or any other
     * unlisted id falls back to BANNER.
     */
    private fun com.cleversolutions.ads.AdSize.toAdSize(): AdSize {
        return when {
            isAdaptive -> {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(contextService.getContext(), width)
            }
            isInline -> AdSize.getInlineAdaptiveBannerAdSize(width, height)
            else -> when (sizeId) {
                1 -> AdSize.LEADERBOARD
                2 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            }
        }
    }

    protected open fun createView(context: Context): BaseAdView = AdView(context)

    override fun getView(): BaseAdView? = view

    fun setView(view: BaseAdView?) {
        this.view = view
    }

    init {
        // Payment waiting is switched off exactly when isPlacementPath() is true.
        setWaitForPayments(!isPlacementPath())
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        val view = createView(contextService.getContext())
        view.visibility = View.VISIBLE
        // Retests that the View is Visible
        if (view.visibility != View.VISIBLE) {
            // The request ends here with a no-fill error, and no view is stored or loaded.
            onAdFailedToLoad("Ad blocked by OS", AdError.CODE_NO_FILL, 360000)
            return
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        view.adSize = size.toAdSize()
        view.adUnitId = placementId
        view.adListener = object : AdListener() {
            override fun onAdClicked() {
                this@AdMobBannerAgent.onAdClicked()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                reportLoadError(error)
            }

            override fun onAdLoaded() {
                // setView runs before loadAd, so the response id comes from the view that was
                // loaded, unless it has since been disposed.
                setCreativeIdentifier(this@AdMobBannerAgent.getView()?.responseInfo?.responseId)
                this@AdMobBannerAgent.onAdLoaded()
            }
        }
        // Paid events go to onPaidEvent, which reports revenue against this agent.
        view.onPaidEventListener = this
        setView(view)

        loadAd(view, createAdRequestBuilder())
    }

    protected open fun loadAd(view: BaseAdView, request: AdRequest.Builder) {
        view.loadAd(request.build())
    }

    override fun onPaidEvent(value: AdValue) {
        reportRevenue(this, value)
    }

    final override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? AdView)?.destroy()
    }

    final override fun disposeAd() {
        super.disposeAd()
        // getView() must be read before setView(null) clears it. onDestroyMainThread then calls
        // destroy only when the target is an AdView.
        destroyMainThread(getView())
        setView(null)
    }

    final override fun pause() {
        getView()?.pause()
    }

    final override fun resume() {
        getView()?.resume()
    }
}
