/*
 * Maps mediation entries to SuperAwesome agents, using the entry id as a numeric zone id.
 * Interstitials are created as non-video and non-rewarded, rewarded ads as video and rewarded.
 */
package com.velvovik.adapters.awesome

import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

internal class SuperAwesomeMediationAdapter : MediationAdapter("SuperAwesome") {

    // A zone id that is not a number becomes 0, which the agents refuse or fail to load
    private fun MediationInfo.zoneId() = id.toIntOrNull() ?: 0

    /**
     * The banner agent receives the requested size right after creation.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        SuperAwesomeBannerAgent(info.zoneId()).also { it.size = size }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        SuperAwesomeInterstitialAgent(info.zoneId(), video = false, rewarded = false)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        SuperAwesomeInterstitialAgent(info.zoneId(), video = true, rewarded = true)
}
