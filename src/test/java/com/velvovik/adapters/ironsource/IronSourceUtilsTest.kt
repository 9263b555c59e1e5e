/*
 * Tests adapter helper extensions on a stub agent that records each callback as a string.
 * Impressions become a network name, an instance id and revenue. Load errors become a code and a
 * retry delay. Ad type flags and banner sizes map to their IronSource SDK counterparts.
 */
package com.velvovik.adapters.ironsource

import com.cleversolutions.ads.AdSize
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceUtilsTest {

    /**
     * Implementing InstanceAwareAgent lets handleImpression report the instance id as well.
     */
    private class Agent : MediationAgent("is"), InstanceAwareAgent {
        val events = ArrayList<String>()
        override fun requestAd() {}
        override fun setNetworkName(name: String) { events += "net $name" }
        override fun setInstanceId(id: String?) { events += "instance $id" }
        override fun onAdRevenuePaid(revenue: Double, precision: Int) { events += "paid $revenue $precision" }
        override fun onAdFailedToLoad(message: String?, code: Int, delay: Long) {
            events += "failed $code $delay"
        }
    }

    @Test
    fun impressionOfTheAgentsAdUnitReportsRevenueAndInstance() {
        val agent = Agent()
        // Traced: "unityads" with instance "7", revenue 0.002 and "BID" gives Unity, 7 and
        // precision 1. The rewarded_video impression adds nothing. "other" with null instance and
        // revenue and "RATE" falls back to IronSource, null, 0.0 and precision 0.
        agent.handleImpression(ImpressionData("interstitial", "unityads", "7", 0.002, "BID"))
        agent.handleImpression(ImpressionData("rewarded_video", "admob", "8", 0.5, "BID"))
        agent.handleImpression(ImpressionData("interstitial", "other", null, null, "RATE"))
        assertEquals(listOf("net Unity", "instance 7", "paid 0.002 1",
            "net IronSource", "instance null", "paid 0.0 0"), agent.events)
    }

    @Test
    fun loadErrorGroupsReachTheirCodeAndDelay() {
        val agent = Agent()
        // Expected in order: 509→3, 520→2, 524→1004, 604→0 with delay 10000, 1057→1001, 600→0 with
        // delay 10000, 527→6, and 9999→0 with no delay; a null error also gives 0 and 0.
        for (code in intArrayOf(509, 520, 524, 604, 1057, 600, 527, 9999)) {
            agent.handleLoadError(IronSourceError(code, "m"))
        }
        agent.handleLoadError(null)
        assertEquals(listOf("failed 3 0", "failed 2 0", "failed 1004 0", "failed 0 10000",
            "failed 1001 0", "failed 0 10000", "failed 6 0", "failed 0 0", "failed 0 0"), agent.events)
    }

    @Test
    fun adUnitAndBannerSizeMapping() {
        assertEquals(listOf(IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.NATIVE_AD), listOf(1, 2, 4, 8).map { it.toAdUnit() })
        val banner = object : MediationBannerAgent("b") {
            override fun getView() = null
            override fun requestAd() {}
        }
        // The same agent's size is reassigned before each conversion: BANNER maps to BANNER,
        // LEADERBOARD to LARGE, and MEDIUM_RECTANGLE to RECTANGLE.
        val sizes = listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE).map {
            banner.size = it
            banner.toBannerSize()
        }
        assertEquals(listOf(ISBannerSize.BANNER, ISBannerSize.LARGE, ISBannerSize.RECTANGLE), sizes)
    }
}
