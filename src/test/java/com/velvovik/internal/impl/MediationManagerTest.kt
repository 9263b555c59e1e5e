/*
 * Drives MediationManager on interstitial and rewarded types, using waterfalls stored as JSON in
 * prefs or those the "demo" id already has. Ads are shown through alert dialogs and every callback
 * is recorded in events. Tests cover demo show and reload, and fallback to the next network,
 * including delayed failures and offline status. They also cover Kidoz ads expiring with their
 * activity and each reason the manager refuses to show. CAS.settings is global, so resetSettings
 * puts the changed values back after each test.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.PrefsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import tv.superawesome.sdk.publisher.SAVideoAd

@RunWith(RobolectricTestRunner::class)
class MediationManagerTest {
    /**
     * The controller is kept so a test can destroy the activity later.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val events = ArrayList<String>()
    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) {
            // Adds price accuracy and whether a creative id exists; "shown AdMob 2 true" means
            // accuracy 2 with a creative id.
            events += "shown ${ad.network} ${ad.priceAccuracy} ${ad.creativeIdentifier != null}"
        }
        override fun onShowFailed(message: String) { events += "failed $message" }
        override fun onClicked() { events += "clicked" }
        override fun onComplete() { events += "complete" }
        override fun onClosed() { events += "closed" }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events += "paid" }
    }

    @After
    fun resetSettings() {
        CAS.settings.loadingMode = 2
        CAS.settings.interstitialInterval = 0
        CAS.settings.trialAdFreeInterval = 0
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = true
    }

    private fun idle() = repeat(4) { ShadowLooper.idleMainLooper() }

    /** A manager on the settings given as JSON, or on the bundled "demo" settings. */
    private fun manager(id: String = "demo", json: String? = null): MediationManager {
        // Without JSON nothing is written, and the manager relies on settings it already has for
        // the id.
        if (json != null) PrefsProvider.getPrefs(activity).edit().putString("cas_settings_$id", json).commit()
        return CAS.buildManager().withManagerId(id).withAdTypes(AdType.Interstitial, AdType.Rewarded)
            .initialize(activity).also { idle() }
    }

    /**
     * The positive button ends with a click and then a close. The negative one, used for rewarded
     * ads, yields complete instead of clicked.
     */
    private fun clickAd(button: Int = AlertDialog.BUTTON_POSITIVE) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    private fun goOffline() {
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    @Test
    fun showsInterstitialAndRewardedOfDemoManager() {
        val manager = manager()
        assertTrue(manager.isInterstitialReady && manager.isRewardedAdReady)
        manager.showInterstitial(activity, callback)
        idle()
        clickAd()
        assertEquals(listOf("shown AdMob 2 true", "paid", "clicked", "closed"), events)
        events.clear()
        manager.showRewardedAd(activity, callback)
        idle()
        clickAd(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("shown AdMob 2 true", "paid", "complete", "closed"), events)
        idle()
        // Both types load again on their own after being closed.
        assertTrue("reloads after close", manager.isInterstitialReady && manager.isRewardedAdReady)
    }

    @Test
    fun failedNetworksHandTheTurnToTheNext() {
        // Networks are tried in order: "bad-unit" and id "-5" fail, and only the third entry ends
        // up cached, as the next assertion shows.
        val manager = manager("fallback", """{"interstitial":[{"net":"AdMob","id":"bad-unit"},
            {"net":"SuperAwesome","id":"-5"},{"net":"SuperAwesome","id":"30473"}]}""")
        val agents = (manager as MediationManagerImpl).getAgents(AdType.Interstitial)
        assertEquals(listOf(false, false, true), agents.map { it.isAdCached })
        // A second zone loaded later must not take the events of this one
        manager("other", """{"interstitial":[{"net":"SuperAwesome","id":"30474"}]}""")
        manager.showInterstitial(activity, callback)
        idle()
        clickAd()
        assertEquals(listOf("shown SuperAwesome 2 true", "paid", "clicked", "closed"), events)

        // A network that failed with a delay is skipped until the delay ends
        agents[2].onAdFailedToLoad("Frequency capped", 0, 60_000)
        // The reload finds nothing ready: the first two networks fail again and the third is
        // skipped for its 60_000 delay.
        manager.loadInterstitial()
        idle()
        assertFalse(manager.isInterstitialReady)

        goOffline()
        // Created after going offline, each agent reports the no internet status instead of
        // loading.
        val offline = manager("offline", """{"interstitial":[{"net":"AdMob","id":"ca-app-pub-1/2"},{"net":"Kidoz","id":"5"}]}""")
        assertEquals(listOf("No internet connection detected", "No internet connection detected"),
            (offline as MediationManagerImpl).getAgents(AdType.Interstitial).map { it.status })
    }

    @Test
    fun kidozAdsShowAndExpireWithTheirActivity() {
        val manager = manager("kidoz", """{"interstitial":[{"net":"Kidoz","id":"5"}],"rewarded":[{"net":"Kidoz","id":"5"}]}""")
        manager.showRewardedAd(activity, callback)
        idle()
        clickAd(AlertDialog.BUTTON_NEGATIVE)
        // Kidoz supplies no creative id, hence false.
        assertEquals(listOf("shown Kidoz 2 false", "paid", "complete", "closed"), events)
        assertTrue(manager.isInterstitialReady)
        // Destroying the activity the manager was initialized with expires the Kidoz interstitial,
        // leaving it not ready with status "Ad expired".
        controller.destroy()
        assertFalse(manager.isInterstitialReady)
        assertEquals("Ad expired", (manager as MediationManagerImpl).getAgents(AdType.Interstitial)[0].status)
    }

    @Test
    fun showObeysTheManagerSettings() {
        // Clears events, runs the show, and expects exactly one failure with this message.
        fun expectFailure(show: () -> Unit, message: String) {
            events.clear()
            show()
            assertEquals(listOf("failed $message"), events)
        }
        // Set before the manager is built; in this mode nothing loads until a load call, as the
        // first refusal shows.
        CAS.settings.loadingMode = 5
        val manager = manager("manual", """{"interstitial":[{"net":"AdMob","id":"ca-app-pub-1/2"}],
            "rewarded":[{"net":"SuperAwesome","id":"30479"}]}""")
        expectFailure({ manager.showInterstitial(activity, callback) }, "Ad are not ready")
        manager.loadInterstitial()
        idle()
        assertTrue(manager.isInterstitialReady)

        manager.setEnabled(AdType.Interstitial, false)
        expectFailure({ manager.showInterstitial(activity, callback) }, "Manager is disabled")
        manager.setEnabled(AdType.Interstitial, true)

        CAS.settings.trialAdFreeInterval = 3600
        expectFailure({ manager.showInterstitial(activity, callback) }, "Ad free trial period")
        CAS.settings.trialAdFreeInterval = 0

        CAS.settings.interstitialInterval = 60
        // Restarts the interval count from now, so the 60 seconds have not yet passed at the next
        // show.
        CAS.settings.restartInterstitialInterval()
        expectFailure({ manager.showInterstitial(activity, callback) }, "Interval between Interstitial Ads has not yet passed")
        CAS.settings.interstitialInterval = 0

        // The rewarded ad was never loaded in this mode, so it cannot show unless the interstitial
        // may stand in for it.
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = false
        expectFailure({ manager.showRewardedAd(activity, callback) }, "Ad are not ready")
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = true
        events.clear()
        manager.showRewardedAd(activity, callback)
        idle()
        clickAd()
        assertEquals("an interstitial in place of the rewarded ad", "shown AdMob 2 true", events[0])
        assertFalse("manual mode does not reload", manager.isInterstitialReady)

        manager.loadRewardedAd()
        idle()
        goOffline()
        // A loaded rewarded ad still refuses to show once the device is offline.
        expectFailure({ manager.showRewardedAd(activity, callback) }, "No internet connection detected")

        val video = (manager as MediationManagerImpl).getAgents(AdType.Rewarded)[0]
        // After disposeAd, loading the same SuperAwesome placement directly through the network
        // SDK leaves the agent's status at "Not loaded".
        video.disposeAd()
        SAVideoAd.load(30479, activity)
        idle()
        assertEquals("a disposed agent takes no events", "Not loaded", video.status)
    }
}
