/*
 * Checks that CAS.settings values reach the AdMob SDK's request configuration, the analytics log
 * and the AdMob request extras. It also checks that remote values override and lock the local
 * setters. Finally, it checks that local values and privacy choices are written to prefs and read
 * back by fresh instances.
 */
package com.velvovik.internal.impl

import android.app.Application
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.velvovik.adapters.admob.AdMobInterstitialAgent
import com.velvovik.adapters.admob.createAdRequestBuilder
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.content.AdRevenueInfo
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.internal.services.PrivacyService
import com.velvovik.internal.services.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdsSettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Used only to build requests and revenue records; it is never loaded.
     */
    private val agent = AdMobInterstitialAgent("ca-app-pub-1/2")

    init {
        // Runs after the field initializers, so app already exists, and before any test uses
        // services that need the context.
        ServiceLocator.attachContext(app)
    }

    private fun extras() = agent.createAdRequestBuilder().build().getNetworkExtrasBundle(AdMobAdapter::class.java)

    @Test
    fun settingsReachTheSdk() {
        CAS.settings.taggedAudience = 1
        CAS.settings.testDeviceIDs = setOf("TEST-DEVICE")
        CAS.buildManager().withManagerId("demo").withAdTypes(AdType.Interstitial).initialize(app)
        ShadowLooper.idleMainLooper()
        // This is changed after the manager has initialized, and the assertion below shows the SDK
        // keeps the earlier device ID.
        CAS.settings.testDeviceIDs = setOf("late")
        assertEquals(listOf("TEST-DEVICE"), MobileAds.getRequestConfiguration().testDeviceIds)
        // A tagged audience of 1 shows up as tagForChildDirectedTreatment 1.
        assertEquals(1, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)

        CAS.settings.mutedAdSounds = true
        assertTrue(MobileAds.isAppMuted())

        CAS.settings.debugMode = true
        assertTrue(ServiceLocator.isDebugMode)
        CAS.settings.debugMode = false

        // The log is cleared first, so only this call's output is searched for an "Event
        // ad_impression" line under "CAS.AI". The line is absent until analyticsCollectionEnabled
        // is on.
        fun revenueLogged(): Boolean {
            ShadowLog.clear()
            ServiceLocator.trackAdRevenue(AdRevenueInfo(agent), "Interstitial")
            return ShadowLog.getLogsForTag("CAS.AI").any { it.msg.startsWith("Event ad_impression") }
        }
        assertFalse(revenueLogged())
        CAS.settings.analyticsCollectionEnabled = true
        assertTrue(revenueLogged())
    }

    @Test
    fun remoteValuesWinAndLockTheSetters() {
        val settings = AdsSettingsImpl()
        settings.applyRemoteSettings(RemoteSettings(bannerRefreshInterval = 45, interstitialInterval = 20, trialAdFreeInterval = 100))
        // Every setter called after the remote settings is ignored, so the remote 45, 20 and 100
        // remain.
        settings.bannerRefreshInterval = 5
        settings.interstitialInterval = 5
        settings.trialAdFreeInterval = 5
        assertEquals(listOf(45, 20, 100), listOf(settings.bannerRefreshInterval, settings.interstitialInterval, settings.trialAdFreeInterval.toInt()))
    }

    @Test
    fun localValuesAreSavedAndRestored() {
        val first = AdsSettingsImpl()
        first.bannerRefreshInterval = 15
        first.interstitialInterval = 25
        first.loadingMode = 5
        first.allowInterstitialAdsWhenVideoCostAreLower = false
        first.applyRemoteSettings(RemoteSettings())

        val restarted = AdsSettingsImpl()
        // A fresh instance reads 30 before applying remote settings, and the saved values only
        // after applying them.
        assertEquals(30, restarted.bannerRefreshInterval)
        restarted.applyRemoteSettings(RemoteSettings())
        assertEquals(15, restarted.bannerRefreshInterval)
        assertEquals(25, restarted.interstitialInterval)
        assertEquals(5, restarted.loadingMode)
        assertFalse(restarted.allowInterstitialAdsWhenVideoCostAreLower)
    }

    @Test
    fun privacyChoicesAreKeptAndReachAdMobRequests() {
        assertNull("no choice, no extras", extras())
        CAS.settings.setUserConsent(2)
        CAS.settings.setCcpaStatus(1)
        // Consent 2 yields npa "1", and CCPA status 1 yields rdp 1, in the AdMob extras.
        assertEquals("1", extras()!!.getString("npa"))
        assertEquals(1, extras()!!.getInt("rdp"))

        val prefs = PrefsProvider.getPrefs(app)
        // The -1 fallbacks make a missing key fail the comparison instead of passing on some
        // default.
        assertEquals(listOf(2, 1), listOf(prefs.getInt("privacy_gdpr", -1), prefs.getInt("privacy_ccpa", -1)))
        val restarted = PrivacyService()
        assertEquals(listOf(2, 1), listOf(restarted.getUserConsent(), restarted.getCcpaStatus()))

        CAS.settings.setUserConsent(1)
        CAS.settings.setCcpaStatus(2)
        // 7 is not accepted, so consent stays 1; with consent 1 and CCPA 2 the extras bundle is
        // null again.
        CAS.settings.setUserConsent(7)
        assertEquals(1, CAS.settings.userConsent)
        assertNull(extras())
    }
}
