/*
 * Banner agent that builds a SuperAwesome banner view for one zone, loads it and passes its events
 * to the mediation callbacks. requestAd creates and stores the view, and create later plays it.
 * disposeAd hands the view to main-thread destruction, where onDestroyMainThread closes it.
 */
package com.velvovik.adapters.awesome

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationBannerAgent
import tv.superawesome.lib.sautils.SAUtils
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

internal class SuperAwesomeBannerAgent(
    private val zoneId: Int
) : MediationBannerAgent(zoneId.toString()), SAInterface {

    private var view: SABannerAd? = null

    override fun getView(): SABannerAd? = view

    override fun create() {
        super.create()
        // Relies on requestAd having already stored the view; otherwise the non-null assertion
        // throws.
        view!!.play(findActivity())
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is SABannerAd) target.close()
    }

    override fun requestAd() {
        val activity = findActivity()

        SABannerAd(activity).apply {
            id = SAUtils.randomNumberBetween(1000000, 1500000)
            setListener(this@SuperAwesomeBannerAgent)
            if (isDemo) setTestMode(true)
            setColorTransparent()
            setLayoutParams(createAdaptiveLayout())
            load(zoneId)
        }.also {
            view = it
        }
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        // Events whose placement id differs from this agent's zone are ignored.
        if (zoneId != placementId) {
            return
        }
        when(event) {
            SAEvent.adLoaded,
            SAEvent.adAlreadyLoaded -> onAdLoaded()
            SAEvent.adEmpty -> onAdFailedToLoad(AdError.CODE_NO_FILL)
            SAEvent.adFailedToLoad -> onAdFailedToLoad("Load failed", AdError.CODE_INTERNAL_ERROR)
            // A show failure is reported through the load-failure callback with an internal error
            // code.
            SAEvent.adFailedToShow -> onAdFailedToLoad("Internal", AdError.CODE_INTERNAL_ERROR)
            SAEvent.adClicked -> onAdClicked()
            else -> {}
        }
    }
}
