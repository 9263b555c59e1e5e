/*
 * Creates Kidoz agents for mediation entries. The Kidoz SDK is started at most once per adapter,
 * on the first entry that asks for any ad type.
 */
package com.velvovik.adapters.kidoz

import com.cleversolutions.ads.AdSize
import com.kidoz.sdk.api.Kidoz
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import org.json.JSONObject

internal class KidozMediationAdapter : MediationAdapter("Kidoz") {
    private var sdkStarted = false

    // Kidoz has no ad unit id: the entry's id is the publisher id, its settings may hold the token
    private fun startSdk(info: MediationInfo) {
        // Only the first entry's publisher id and token are used; later entries with other ids do
        // not restart the SDK.
        if (sdkStarted) return
        // The flag is set before initialize, so a throwing initialize is not retried by later
        // entries.
        sdkStarted = true
        // Empty or malformed settings make JSONObject throw and yield an empty token, and a
        // missing key also gives an empty string.
        val token = runCatching { JSONObject(info.settings).optString("token") }.getOrDefault("")
        Kidoz.initialize(ServiceLocator.appContext.getContext(), info.id, token)
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        startSdk(info)
        return KidozBannerAgent().also { it.size = size }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        startSdk(info)
        return KidozInterstitialAgent()
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        startSdk(info)
        return KidozRewardedAgent()
    }
}
