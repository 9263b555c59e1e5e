/*
 * Records an app open ad's content and load callbacks as strings and checks two cases. In the
 * first, the demo ad refuses to show before loading. It then loads and shows as an alert dialog,
 * reporting shown, paid, clicked and closed plus an impression log line. In the second, the ad
 * unit comes from a manager's stored settings, and the ad loads only when created from an
 * initialized manager.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.app.AlertDialog
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.PrefsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    private val content = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { events += "shown ${ad.network}" }
        override fun onShowFailed(message: String) { events += "failed $message" }
        override fun onClicked() { events += "clicked" }
        override fun onClosed() { events += "closed" }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events += "paid" }
    }
    private val loadCallback = object : LoadAdCallback {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailedToLoad(error: AdError) { events += "load failed ${error.code}" }
    }

    /** Loads the ad and waits for its load callback, which comes through a background thread. */
    private fun load(ad: CASAppOpen): String {
        // Clearing first means the first "load" entry found belongs to this call.
        events.clear()
        ad.setContentCallback(content)
        ad.loadAd(activity, false, loadCallback)
        // Up to 200 rounds of 20 ms, about 4 seconds; after that, "no answer" lets the assertion
        // report a timeout instead of throwing.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            events.firstOrNull { it.startsWith("load") }?.let { return it }
            Thread.sleep(20)
        }
        return "no answer"
    }

    @Test
    fun loadsAndShowsTheDemoAppOpenAd() {
        // Needed for the impression log line checked at the end.
        CAS.settings.analyticsCollectionEnabled = true
        val ad = CASAppOpen.create("demo")
        ad.setContentCallback(content)
        ad.show(activity)
        // Showing before any load fails through onShowFailed with this message.
        assertEquals(listOf("failed Ad are not ready"), events)

        assertEquals("loaded", load(ad))
        assertTrue(ad.isAdAvailable())
        ad.show(activity)
        ShadowLooper.idleMainLooper()
        // The demo ad appears as an alert dialog; its positive button produces the click and then
        // the close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("loaded", "shown AdMob", "paid", "clicked", "closed"), events)
        assertTrue(ShadowLog.getLogsForTag("CAS.AI").any { it.msg.startsWith("Event ad_impression: AppOpen AdMob") })
    }

    @Test
    fun unitComesFromTheManagerSettings() {
        val prefs = PrefsProvider.getPrefs(activity).edit()
        prefs.putString("cas_settings_saved", """{"appOpenAdUnitId":"no-slash"}""")
        prefs.putString("cas_settings_refused", """{"appOpenAdUnitId":"ca-app-pub-x/y"}""")
        prefs.putString("cas_settings_live", """{"appOpenAdUnitId":"ca-app-pub-1/2"}""").commit()
        // Ads created by id alone fail with code 6 in each of three cases: the stored unit has no
        // slash, no settings exist, or the stored unit is "ca-app-pub-x/y".
        assertEquals("load failed 6", load(CASAppOpen.create("saved")))
        assertEquals("load failed 6", load(CASAppOpen.create("nothing")))
        assertEquals("load failed 6", load(CASAppOpen.create("refused")))

        // withAdTypes with no arguments initializes "live" for no ad formats, yet its settings
        // still supply the app open unit.
        val manager = CAS.buildManager().withManagerId("live").withAdTypes().initialize(activity)
        assertEquals("loaded", load(CASAppOpen.create(manager)))
    }
}
