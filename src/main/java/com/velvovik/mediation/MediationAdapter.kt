package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.LoadAdCallback

/** A network's entry point: starts its SDK and creates its agents for the manager. */
abstract class MediationAdapter(val net: String) {
    protected var initialized = false

    fun isInitialized() = initialized

    /** Starts the network's SDK; the listener hears when it is done. */
    open fun initialize(listener: MediationInitListener) {
        // The manager and setMuted read only this flag, so an override that skips this call must
        // set initialized itself.
        initialized = true
        listener.onMediationInitialized(this)
    }

    open fun setMuted(muted: Boolean) {}

    /**
     * Null means the network offers no app-open ad.
     */
    open fun initAppOpenAd(adUnit: String, callback: AdPaidCallback): AppOpenAdAdapter? = null

    abstract fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent

    abstract fun initInterstitial(info: MediationInfo): MediationAgent

    abstract fun initRewarded(info: MediationInfo): MediationAgent
}

interface AppOpenAdAdapter {
    fun isAdAvailable(): Boolean
    fun loadAd(context: Context, lowerFloor: Boolean, callback: LoadAdCallback?)
    fun show(activity: Activity, callback: AdPaidCallback, immersiveMode: Boolean)
}
