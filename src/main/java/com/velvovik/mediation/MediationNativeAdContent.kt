package com.velvovik.mediation

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent

open class MediationNativeAdContent : NativeAdContent() {

    /** Renders this content for the banner agent and reports the load to it. */
    fun loadAdToView(agent: MediationBannerAgent, size: AdSize): CASNativeView? {
        return try {
            val view = CASNativeView(agent.getContext())
            view.setNativeAd(this)
            view.layoutParams = agent.createLayoutParams()
            trackView(view)
            // The load is reported only after rendering and tracking succeed. Any throw becomes a
            // load failure with code 0.
            agent.onAdLoaded()
            view
        } catch (e: Throwable) {
            agent.onAdFailedToLoad("Native render failed: $e", 0)
            null
        }
    }

    /** Moves the native view's children into the network's container, its only child then. */
    fun insertContainer(container: ViewGroup, view: CASNativeView) {
        // Children are collected first, because removing them while iterating would shift the
        // indexes.
        val children = (0 until view.childCount).map { view.getChildAt(it) }
        view.removeAllViews()
        children.forEach { container.addView(it) }
        view.addView(container)
    }
}
