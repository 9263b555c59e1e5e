/*
 * Holds the process-wide services and the mediation managers registered by ID, and logs ad revenue
 * when analytics collection is on.
 */
package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.content.AdRevenueInfo
import com.velvovik.internal.impl.MediationManagerImpl

object ServiceLocator {
    val appContext = ContextService()
    val mediation = MediationService()
    val privacy = PrivacyService()
    var isDebugMode = false
    private var demoMode = false
    private val managers = HashMap<String, MediationManagerImpl>()

    /**
     * True once any manager has registered.
     */
    fun isInitialized() = managers.isNotEmpty()

    /** True once a manager runs in test ad mode: the networks serve test ads. */
    fun isDemoMode() = demoMode

    fun attachContext(context: Context) = appContext.attach(context)

    val preferences: SharedPreferences
        get() = PrefsProvider.getPrefs(appContext.getContext())

    internal fun register(manager: MediationManagerImpl) {
        // A manager with an ID already present replaces the earlier one.
        managers[manager.getManagerID()] = manager
        // Once set, demo mode stays on for the process; nothing here clears it.
        if (manager.testMode) demoMode = true
    }

    internal fun getManagerImpl(id: String) = managers[id]

    fun trackAdRevenue(info: AdRevenueInfo, format: String) {
        if (CAS.settings.analyticsCollectionEnabled) {
            Log.println(Log.INFO, "CAS.AI", "Event ad_impression: $format ${info.network} " +
                    "value ${info.cpm / 1000.0} USD (accuracy ${info.priceAccuracy})")
        }
    }
}
