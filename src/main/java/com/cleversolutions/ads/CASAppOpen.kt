/*
 * Public handle for an app open ad, covering availability, callbacks, loading and showing. Its
 * factory methods build the implementation from either a manager id or an existing manager.
 */
package com.cleversolutions.ads

import android.app.Activity
import android.content.Context
import com.velvovik.internal.impl.AppOpenAdImpl

abstract class CASAppOpen {
    abstract fun isAdAvailable(): Boolean
    abstract fun getContentCallback(): AdCallback?
    abstract fun setContentCallback(callback: AdCallback?)
    abstract fun setImmersiveMode(enabled: Boolean)
    abstract fun loadAd(context: Context, lowerFloor: Boolean, callback: LoadAdCallback?)
    abstract fun show(activity: Activity)
    abstract fun getManagerId(): String

    companion object {
        /**
         * JvmStatic lets Java call CASAppOpen.create directly instead of going through the
         * Companion object.
         */
        @JvmStatic
        fun create(managerId: String): CASAppOpen = AppOpenAdImpl(managerId)

        @JvmStatic
        fun create(manager: MediationManager): CASAppOpen = AppOpenAdImpl(manager)
    }
}
