/*
 * Connects AdMob to the mediation layer. initialize sets the test devices and the child-directed
 * tag from the global settings, then starts the SDK. The SDK's completion callback marks the
 * adapter initialized, applies mute and notifies the listener. The init methods wrap mediation
 * entries in AdMob agents.
 */
package com.velvovik.adapters.admob

import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationInitListener
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.json.JSONObject

internal class AdMobMediationAdapter : MediationAdapter("AdMob") {

    override fun initialize(listener: MediationInitListener) {
        // taggedAudience 1 marks requests as child-directed and 2 as not child-directed; any other
        // value leaves it unspecified.
        val tag = when (CAS.settings.taggedAudience) {
            1 -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            2 -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            else -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        }
        // The request configuration is set before MobileAds.initialize, so the first requests
        // already carry it.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(CAS.settings.testDeviceIDs.toList())
                .setTagForChildDirectedTreatment(tag)
                .build()
        )
        MobileAds.initialize(ServiceLocator.appContext.getContext()) {
            initialized = true
            // The muted setting is read at completion time, so a change made while the SDK starts
            // is still applied.
            MobileAds.setAppMuted(CAS.settings.mutedAdSounds)
            listener.onMediationInitialized(this)
        }
    }

    override fun setMuted(muted: Boolean) {
        MobileAds.setAppMuted(muted)
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Empty settings skip parsing and give a regular banner. Malformed JSON throws here, and
        // the manager's createAgents catches it and skips that entry.
        val native = info.settings.isNotEmpty() && JSONObject(info.settings).optBoolean("native")
        val agent = if (native) AdMobNativeBannerAgent(info.id) else AdMobBannerAgent(info.id)
        agent.size = size
        return agent
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent = AdMobInterstitialAgent(info.id)

    override fun initRewarded(info: MediationInfo): MediationAgent = AdMobRewardedAgent(info.id)

    override fun initAppOpenAd(adUnit: String, callback: AdPaidCallback): AppOpenAdAdapter =
        AdMobAppOpenAd(adUnit, callback)
}
