/*
 * Each test stores a manager's waterfall as JSON in prefs under "cas_settings_<id>", builds a
 * banner-only manager on it, and attaches a CASBannerView to a Robolectric activity. It then loads
 * the view and compares the listener's recorded strings with expected sequences. One test follows
 * an AdMob banner through click, resize, timed refresh and destroy. The other renders a native
 * banner and then a waterfall in which every network fails.
 */
package com.cleversolutions.ads.android

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.sdk.nativead.CASNativeView
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CASBannerViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    /**
     * One object takes both the view and the revenue callbacks, so "paid" lands in the same list
     * and its order against "loaded" can be asserted.
     */
    private val listener = object : AdViewListener, AdPaidCallback {
        override fun onAdViewLoaded(view: CASBannerView) { events += "loaded" }
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events += "failed ${error.code}" }
        override fun onAdViewClicked(view: CASBannerView) { events += "clicked" }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events += "presented ${info.network}" }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events += "paid" }
    }
    // The network reports the impression (paid) as the view is attached, before the listener hears of it
    private val shownOnce = listOf("paid", "loaded", "presented AdMob")

    /**
     * Four rounds of 50 ms advance the clock by 200 ms in total and also run tasks that earlier
     * tasks post.
     */
    private fun idle() = repeat(4) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }

    private fun banner(id: String, json: String): CASBannerView {
        // The settings are written before the manager is built, so initialize finds them under
        // this id.
        PrefsProvider.getPrefs(activity).edit().putString("cas_settings_$id", json).commit()
        val manager = CAS.buildManager().withManagerId(id).withAdTypes(AdType.Banner).initialize(activity)
        return CASBannerView(activity, manager).also {
            it.adListener = listener
            activity.setContentView(it)
            it.loadNextAd()
            idle()
        }
    }

    @Test
    fun loadsShowsRefreshesAndDestroysTheBanner() {
        // This is in seconds, matched by the 20-second clock jump further down that triggers a
        // refresh.
        CAS.settings.bannerRefreshInterval = 20
        val view = banner("banner", """{"banner":[{"net":"AdMob","id":"ca-app-pub-1/2"}]}""")
        val first = view.getChildAt(0) as AdView
        first.performClick()
        assertEquals(shownOnce + "clicked", events)

        events.clear()
        // Changing the size loads a new AdView in that size and destroys the old one, which its
        // cleared adListener shows.
        view.setSize(AdSize.MEDIUM_RECTANGLE)
        idle()
        val second = view.getChildAt(0) as AdView
        assertEquals(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, second.adSize)
        assertEquals(shownOnce, events)
        assertNull("the old banner is destroyed", first.adListener)

        events.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        idle()
        assertEquals("refreshed", shownOnce, events)

        val shown = view.getChildAt(0) as AdView
        view.destroy()
        idle()
        assertEquals(0, view.childCount)
        assertNull(shown.adListener)
    }

    @Test
    fun rendersNativeBannersAndFailsWhenNoNetworkLoads() {
        // The nested "settings" string turns on native mode, so the child is a CASNativeView
        // wrapping the network's NativeAdView.
        val view = banner("native", """{"banner":[{"net":"AdMob","id":"ca-app-pub-1/2","settings":"{\"native\":true}"}]}""")
        val native = view.getChildAt(0) as CASNativeView
        val adView = native.getChildAt(0) as NativeAdView
        // Identical instances mean the views registered with the network are the ones on screen,
        // so a click on them reaches the network.
        assertSame(native.headlineView, adView.headlineView)
        assertSame(native.callToActionView, adView.callToActionView)
        native.callToActionView!!.performClick()
        assertEquals(shownOnce + "clicked", events)

        events.clear()
        // Both networks fail, yet the listener hears a single failure with code 0 for the whole
        // waterfall, and no view is added.
        val failed = banner("failing", """{"banner":[{"net":"AdMob","id":"bad"},{"net":"SuperAwesome","id":"-1"}]}""")
        assertEquals(listOf("failed 0"), events)
        assertEquals(0, failed.childCount)
    }
}
