/*
 * Opens the test suite screen on the "demo" manager by capturing the intent TestSuit.open sends
 * and building CASTestActivity from it. The first test checks the four tabs and the General tab's
 * switches, fields and spinner, which write into CAS.settings and the manager. It also covers the
 * consent dialog and checks that TestSuit.banner lives only while the screen does. The second test
 * shows an interstitial from its tab, then resizes and loads the banner from the Banner tab.
 */
package com.velvovik.testsuit

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CASTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = repeat(4) { ShadowLooper.idleMainLooper() }

    /**
     * The screen writes these global settings, so they are put back for other tests.
     */
    @After
    fun resetSettings() {
        CAS.settings.loadingMode = 2
        CAS.settings.interstitialInterval = 0
    }

    private fun open(): ActivityController<CASTestActivity> {
        // The application context makes TestSuit add FLAG_ACTIVITY_NEW_TASK; nextStartedActivity
        // returns that recorded intent.
        TestSuit.open(app, CAS.buildManager().withManagerId("demo").initialize(app))
        return Robolectric.buildActivity(CASTestActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().also { idle() }
    }

    @Test
    fun tabsAndGeneralControls() {
        val controller = open()
        val activity = controller.get()
        val bar = activity.supportActionBar!!
        assertEquals(listOf("General", "Banner", "Inter", "Reward"), (0 until bar.tabCount).map { bar.getTabAt(it)!!.text })
        assertEquals("demo", activity.findViewById<TextView>(R.id.labelCASID)!!.text)

        activity.findViewById<SwitchCompat>(R.id.switchMute)!!.isChecked = true
        activity.findViewById<SwitchCompat>(R.id.switchDebugMode)!!.isChecked = true
        activity.findViewById<EditText>(R.id.editInterInterval)!!.setText("45")
        activity.findViewById<EditText>(R.id.editBannerRefresh)!!.setText("50")
        // Spinner position 5 becomes loading mode 5, as the check below expects.
        activity.findViewById<Spinner>(R.id.managerMode)!!.setSelection(5)
        idle()
        assertEquals(listOf(true, true, 45, 50, 5), with(CAS.settings) {
            listOf(mutedAdSounds, debugMode, interstitialInterval, bannerRefreshInterval, loadingMode)
        })

        val rewarded = activity.findViewById<SwitchCompat>(R.id.switchRewardedEnabled)!!
        // The rewarded switch is read only after a second of looper time, by which point it shows
        // the type as enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(rewarded.isChecked)
        rewarded.isChecked = false
        assertFalse(TestSuit.manager!!.isEnabled(AdType.Rewarded))

        activity.findViewById<Button>(R.id.buttonConsentFlow)!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(2, CAS.settings.userConsent)

        bar.selectTab(bar.getTabAt(1))
        idle()
        // Selecting the Banner tab creates TestSuit.banner and puts it on screen.
        assertTrue(TestSuit.banner!!.isAttachedToWindow)
        // The home item finishes the activity; destroying it then clears TestSuit.banner.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertNull(TestSuit.banner)
    }

    @Test
    fun adTypeTabsShowThroughTheManagerWithTheDebugger() {
        val controller = open()
        val activity = controller.get()
        val bar = activity.supportActionBar!!
        bar.selectTab(bar.getTabAt(2))
        idle()
        val info = activity.findViewById<ViewGroup>(R.id.infoContainer)!!.getChildAt(0) as TextView
        // Before any show, the info line reads "Not found", and the demo interstitial waterfall
        // lists three networks.
        assertEquals("Not found", info.text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.listNetworks)!!.adapter!!.itemCount)

        activity.findViewById<Button>(R.id.buttonShow)!!.performClick()
        idle()
        // The positive button closes the demo ad, which the screen reports in a toast and in an
        // info line naming the network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Interstitial Ad Closed", ShadowToast.getTextOfLatestToast())
        assertTrue(info.text.startsWith("AdMob(unknown $) Id:"))
        // Pausing and resuming the screen brings up an alert dialog.
        controller.pause().resume()
        idle()
        assertTrue("lifecycle dialog", ShadowDialog.getLatestDialog() is AlertDialog)

        bar.selectTab(bar.getTabAt(1))
        idle()
        // Position 2 selects MEDIUM_RECTANGLE on the shared banner.
        activity.findViewById<Spinner>(R.id.spinnerBannerSize)!!.setSelection(2)
        idle()
        assertEquals(AdSize.MEDIUM_RECTANGLE, TestSuit.banner!!.getSize())
        activity.findViewById<Button>(R.id.buttonLoad)!!.performClick()
        // 100 ms of looper time is enough for the load to finish and the shown toast to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("AdView Shown AdMob", ShadowToast.getTextOfLatestToast())
    }
}
