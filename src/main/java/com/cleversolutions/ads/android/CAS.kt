/*
 * Entry point singleton holding the global settings and targeting options and handing out manager
 * builders. Each initialize call on a builder creates a new manager from the chosen id, ad types
 * and test flag, and the id "demo" always runs in test mode.
 */
package com.cleversolutions.ads.android

import android.content.Context
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.ManagerInfo
import com.velvovik.internal.impl.MediationManagerImpl

object CAS {
    val settings: AdsSettings = AdsSettingsImpl()

    val targetingOptions = TargetingOptions()

    fun getSDKVersion() = "1.0.0"

    fun buildManager() = ManagerBuilder()

    class TargetingOptions {
        var keywords: Set<String>? = null
        var contentUrl: String? = null
    }

    class ManagerBuilder internal constructor() {
        private var managerId = "demo"
        /**
         * 7 is Banner, Interstitial and Rewarded together (1 or 2 or 4).
         */
        private var adTypes = 7
        private var testMode = false

        fun withManagerId(id: String) = apply { managerId = id }

        /**
         * Replaces the mask with the OR of the given flags; for example, Banner and Rewarded give
         * 5. Calling it with no types gives 0, so no type is enabled.
         */
        fun withAdTypes(vararg types: AdType) = apply { adTypes = types.fold(0) { flags, type -> flags or type.toFlag() } }

        fun withTestAdMode(test: Boolean) = apply { testMode = test }

        /** Creates the manager: it loads its settings and starts loading the enabled ad types. */
        fun initialize(context: Context): MediationManager =
            MediationManagerImpl(ManagerInfo(managerId), context, adTypes, testMode || managerId == "demo")
    }
}
