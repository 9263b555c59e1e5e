/*
 * Holds a manager's settings and keeps them in shared preferences as JSON under a key built from
 * the manager id. A bundled raw resource serves as a second source.
 */
package com.velvovik.internal

import android.content.Context
import com.google.gson.Gson
import com.velvovik.internal.impl.ManagerInfo
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.mediation.MediationInfo

/** A manager's settings; -1 is not set. */
class RemoteSettings(
    val bannerRefreshInterval: Int = -1,
    val interstitialInterval: Int = -1,
    val trialAdFreeInterval: Long = -1,
    val appOpenAdUnitId: String? = null,
    val banner: List<MediationInfo> = emptyList(),
    val interstitial: List<MediationInfo> = emptyList(),
    val rewarded: List<MediationInfo> = emptyList()
)

internal object ManagerKeyBuilder {
    /**
     * Lowercases the id and turns each character outside a to z, 0 to 9 and underscore into an
     * underscore. For example, "My-App.1" gives "cas_settings_my_app_1", which is also a valid raw
     * resource name for loadFallback.
     */
    fun build(info: ManagerInfo) = "cas_settings_" + info.managerId.lowercase().replace(Regex("[^a-z0-9_]"), "_")
}

object PrefsLoader {
    private fun parse(json: String?) = try {
        // Malformed JSON throws here and is logged, giving null.
        Gson().fromJson(json, RemoteSettings::class.java)
    } catch (e: Exception) {
        ErrorLogger.log(e, "Settings are damaged: ", "CAS.AI", e)
        null
    }

    /** The settings the manager saved last. */
    fun load(context: Context, key: String): RemoteSettings? =
        PrefsProvider.getPrefs(context).getString(key, null)?.let(::parse)

    /** The settings file bundled with the app as res/raw/<key>.json. */
    fun loadFallback(context: Context, key: String): RemoteSettings? {
        val id = context.resources.getIdentifier(key, "raw", context.packageName)
        // getIdentifier returns 0 when no such resource exists.
        if (id == 0) return null
        return parse(context.resources.openRawResource(id).bufferedReader().use { it.readText() })
    }

    fun save(context: Context, key: String, settings: RemoteSettings) {
        // apply makes the value visible to the next load at once but writes it to disk in the
        // background.
        PrefsProvider.getPrefs(context).edit().putString(key, Gson().toJson(settings)).apply()
    }
}
