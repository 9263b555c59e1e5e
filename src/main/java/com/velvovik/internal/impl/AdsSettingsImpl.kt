/*
 * Holds the SDK's ad settings: banner refresh, interstitial interval, trial ad-free time, loading
 * mode and the interstitial-for-rewarded flag live in raw fields, while privacy, mute and debug
 * values pass through to ServiceLocator services. The raw fields start negative, meaning unset,
 * and each getter turns a negative value into a default. applyRemoteSettings merges those fields
 * with the remote configuration and the shared preferences. A remote value overrides the local one
 * and sets a lock bit, after which the matching setter keeps the remote value. Values set locally
 * are written to preferences, and unset ones are read back from them.
 */
package com.velvovik.internal.impl

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.NamedComponent
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.content.InterstitialTimer
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.AdsSettings

internal class AdsSettingsImpl : AdsSettings, NamedComponent {

    /**
     * Bit mask of settings fixed by remote configuration: 1 is banner refresh, 2 is interstitial
     * interval and 4 is trial ad-free interval. Bits are only ever added, in applyRemoteSettings,
     * so a lock lasts for the life of this instance.
     */
    private var remoteLockFlags = 0

    // Raw stored values, negative while not set
    private var bannerRefreshValue = -1
    private var interstitialIntervalValue = -1
    private var trialAdFreeValue = -1L
    private var loadingModeValue = -1
    private var allowInterstitialValue: Boolean? = null

    override var mutedAdSounds = false
        set(value) {
            // Mediation is notified only on a real change, so setting the same value again makes
            // no call.
            if (field != value) {
                field = value
                ServiceLocator.mediation.setMuted(value)
                if (ServiceLocator.isDebugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Mute = $value")
                }
            }
        }

    override var analyticsCollectionEnabled = false

    override var bannerRefreshInterval: Int
        set(value) {
            val allowLocalChange = (remoteLockFlags and 1) != 1
            // Any value up to zero is stored as 0, so the getter's default of 30 applies only
            // while nothing has been set. For example, -5 is stored as 0 and read back as 0, not
            // 30. When the remote lock is on, the log still prints the kept remote value.
            if (allowLocalChange) bannerRefreshValue = if (value <= 0) 0 else value
            if (ServiceLocator.isDebugMode) Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Banner refresh interval = $bannerRefreshValue (remote lock ${!allowLocalChange})")
        }
        get() = if (bannerRefreshValue < 0) 30 else bannerRefreshValue

    /**
     * A negative status from the privacy service reads as 0.
     */
    override val ccpaStatus: Int
        get() = ServiceLocator.privacy.getCcpaStatus().coerceAtLeast(0)

    override var interstitialInterval: Int
        set(value) {
            val allowLocalChange = (remoteLockFlags and 2) != 2
            // Same rule as the banner setter, with lock bit 2. Unset reads as 0.
            if (allowLocalChange) interstitialIntervalValue = if (value <= 0) 0 else value
            if (ServiceLocator.isDebugMode) Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Interstitial interval = $interstitialIntervalValue (remote lock ${!allowLocalChange})")
        }
        get() = if (interstitialIntervalValue < 0) 0 else interstitialIntervalValue

    override var trialAdFreeInterval: Long
        set(value) {
            val allowLocalChange = (remoteLockFlags and 4) != 4
            // Same rule with lock bit 4. Unset reads as 0L.
            if (allowLocalChange) trialAdFreeValue = if (value <= 0) 0L else value
            if (ServiceLocator.isDebugMode) Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Trial Ad Free interval = $trialAdFreeValue (remote lock ${!allowLocalChange})")
        }
        get() = if (trialAdFreeValue < 0) 0L else trialAdFreeValue

    override val userConsent: Int
        get() = ServiceLocator.privacy.getUserConsent().coerceAtLeast(0)

    override var loadingMode: Int
        set(value) {
            // Stored as given, with no range check and no remote lock. Any negative value reads
            // back as the default of 2, and 5 is logged as manual mode.
            loadingModeValue = value
            if (ServiceLocator.isDebugMode) {
                val text = if (value == 5) {
                    "Manual"
                } else {
                    "Auto cache $value"
                }
                Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Loading mode = $text")
            }
        }
        get() = if (loadingModeValue < 0) 2 else loadingModeValue

    override var allowInterstitialAdsWhenVideoCostAreLower: Boolean
        set(value) {
            // A null field means unset and is kept apart from false so that applyRemoteSettings
            // can tell whether to read the stored preference.
            allowInterstitialValue = value
        }
        get() = allowInterstitialValue != false

    override var debugMode: Boolean
        set(value) {
            // The log check runs after the assignment, so only turning debug mode on gets logged.
            ServiceLocator.isDebugMode = value
            if (ServiceLocator.isDebugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Debug Verbose logs = $value")
            }
        }
        get() = ServiceLocator.isDebugMode

    override var taggedAudience: Int
        set(value) {
            if (ServiceLocator.isDebugMode) {
                val text = when (value) {
                    1 -> "Children"
                    2 -> "NOT Children"
                    0 -> "Undefined"
                    else -> "$value (Invalid value ignored)"
                }
                Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Tagged Audience = $text")
            }
            // Values outside 0..2 are logged in debug mode but never reach the privacy service.
            if (value in 0..2) {
                ServiceLocator.privacy.setTaggedAudience(value)
            }
        }
        get() = ServiceLocator.privacy.getTaggedAudience()

    override var testDeviceIDs: Set<String> = HashSet()
        set(value) {
            // Accepted only before ServiceLocator is initialized. After that the set is kept
            // unchanged and an error is logged.
            if (!ServiceLocator.isInitialized()) {
                field = value
            } else {
                Log.println(Log.ERROR, "CAS.AI",
                        "AdsSettings: Test device IDs cannot be applied after initialization MediationManager!")
            }
        }

    override fun setCcpaStatus(status: Int) {
        if (ServiceLocator.isDebugMode) {
            val text = when (status) {
                1 -> "OUT sale"
                2 -> "IN sale"
                0 -> "undefined"
                else -> "$status (Invalid value ignored)"
            }
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: CCPA User opt $text")
        }
        // Only 0, 1 and 2 are stored, and each stored value is also reported under the
        // privacy_ccpa key.
        if (status in 0..2) {
            ServiceLocator.privacy.setCcpaStatus(status)
            ServiceLocator.privacy.report(status, "privacy_ccpa")
        }
    }

    override fun setUserConsent(consent: Int) {
        if (ServiceLocator.isDebugMode) {
            val text = when (consent) {
                1 -> "accepted"
                2 -> "denied"
                0 -> "undefined"
                else -> "$consent (Invalid value ignored)"
            }
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: GDPR User consent $text")
        }
        // Same validation as setCcpaStatus, reported under the privacy_gdpr key.
        if (consent in 0..2) {
            ServiceLocator.privacy.setUserConsent(consent)
            ServiceLocator.privacy.report(consent, "privacy_gdpr")
        }
    }

    /**
     * Does nothing while no application context is available. Any exception is caught and logged,
     * so a failing preferences store leaves later fields as they were.
     */
    fun applyRemoteSettings(data: RemoteSettings) {
        ServiceLocator.appContext.getContextOrNull()?.let { context ->
            try {
                val prefs = PrefsProvider.getPrefs(context)
                val editor = prefs.edit()

                // Banners Refresh interval
                if (data.bannerRefreshInterval > -1) {
                    // A remote value wins over a local one and locks the setter. It is not written
                    // to preferences, so the stored preference keeps the last local value.
                    bannerRefreshValue = data.bannerRefreshInterval
                    remoteLockFlags = remoteLockFlags or 1
                    if (ServiceLocator.isDebugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] Banner Ads refresh interval changed " +
                                "to ${data.bannerRefreshInterval} sec")
                    }
                } else if (bannerRefreshValue > -1) {
                    // With no remote value, a value set locally is persisted. If nothing is set,
                    // the stored one is loaded, and -1 keeps it unset.
                    editor.putInt("pref_banner_refresh", bannerRefreshValue)
                } else {
                    bannerRefreshValue = prefs.getInt("pref_banner_refresh", -1)
                }

                // Interstitial Interval timer in seconds
                if (data.interstitialInterval > -1) {
                    // Same three-way merge as the banner refresh, using lock bit 2.
                    interstitialIntervalValue = data.interstitialInterval
                    remoteLockFlags = remoteLockFlags or 2
                    if (ServiceLocator.isDebugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] Interstitial Ads interval changed " +
                                "to ${data.interstitialInterval} sec")
                    }
                } else if (interstitialIntervalValue > -1) {
                    editor.putInt("pref_inter_interval", interstitialIntervalValue)
                } else {
                    interstitialIntervalValue = prefs.getInt("pref_inter_interval", -1)
                }

                // Trial ad free interval
                if (data.trialAdFreeInterval > -1) {
                    // The trial interval comes only from remote settings and is never saved to or
                    // read from preferences.
                    trialAdFreeValue = data.trialAdFreeInterval
                    remoteLockFlags = remoteLockFlags or 4
                    if (ServiceLocator.isDebugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] Trial Ad Free interval changed " +
                                "to ${data.trialAdFreeInterval} sec")
                    }
                }

                // Loading Mode
                if (loadingModeValue > -1) {
                    // The loading mode has no remote source: a value set locally is saved,
                    // otherwise the stored one is loaded.
                    editor.putInt("pref_load_mode", loadingModeValue)
                } else {
                    loadingModeValue = prefs.getInt("pref_load_mode", -1)
                }

                // Allow Show Interstitial when Video cost are lower
                var allow = allowInterstitialValue
                if (allow == null) {
                    // The key is checked first so that a missing preference leaves the field null
                    // instead of turning it into false.
                    if (prefs.contains("pref_allow_inter_for_rew")) {
                        allow = prefs.getBoolean("pref_allow_inter_for_rew", false)
                    }
                } else {
                    editor.putBoolean("pref_allow_inter_for_rew", allow)
                }
                if (allow != null) {
                    allowInterstitialValue = allow
                }

                // apply() writes the batched edits in the background, and none of them is
                // persisted without this call.
                editor.apply()
            } catch (e: Throwable) {
                ErrorLogger.log(e, "Edit CAS Prefs failed: ", "CAS.AI", e)
            }
        }
    }

    override fun restartInterstitialInterval() {
        if (ServiceLocator.isDebugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Restart Interstitial interval timer")
        }
        // Resets the shared last-shown timestamp to now, so the interstitial interval is counted
        // again from this moment.
        InterstitialTimer.lastShownTime.set(System.currentTimeMillis())
    }

    override fun getName() = "AdsSettings"
}
