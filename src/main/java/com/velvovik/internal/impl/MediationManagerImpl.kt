/*
 * Runs one mediation manager. On creation it loads its settings, applies them globally, records
 * the first start time and builds interstitial and rewarded waterfalls, loading them unless
 * automatic loading is off. Banner agents are built on demand for each banner view. show picks the
 * first cached agent and checks the enablement, trial, interval and network rules in order. It
 * wraps the app's callback so that a shown interstitial restarts the interval and a close or show
 * failure reloads that type.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ManagerKeyBuilder
import com.velvovik.internal.PrefsLoader
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.content.InterstitialTimer
import com.velvovik.internal.services.PrefsProvider
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.sdk.base.CASHandler

internal data class ManagerInfo(val managerId: String)

internal class MediationManagerImpl(
    info: ManagerInfo,
    context: Context,
    private var enabledFlags: Int,
    val testMode: Boolean
) : MediationManager, MediationInitListener {

    private val managerId = info.managerId
    private val settings: RemoteSettings
    val adUnitId: String?
    private val firstStartTime: Long
    /**
     * Holds one waterfall each for Interstitial and Rewarded, built in init; banner views keep
     * their own waterfalls.
     */
    private val waterfalls = HashMap<AdType, Waterfall>()
    /**
     * Adapters this manager has already asked to initialize, so an adapter that is still starting
     * is not initialized twice.
     */
    private val startedAdapters = HashSet<MediationAdapter>()

    init {
        // This runs first because the adapter initialization reached from createAgents below reads
        // the app context from ServiceLocator.
        ServiceLocator.attachContext(context)
        val key = ManagerKeyBuilder.build(info)
        // Saved preferences win, then the bundled res/raw file, then defaults with every value
        // unset.
        settings = PrefsLoader.load(context, key) ?: PrefsLoader.loadFallback(context, key) ?: RemoteSettings()
        // Saving at once copies a bundled file into preferences on the first start, so later
        // starts read it from there.
        PrefsLoader.save(context, key, settings)
        (CAS.settings as AdsSettingsImpl).applyRemoteSettings(settings)
        adUnitId = settings.appOpenAdUnitId
        val prefs = PrefsProvider.getPrefs(context)
        // 0 means nothing is stored yet. The first run stores its own time, and later runs reuse
        // it for the trial check in show.
        firstStartTime = prefs.getLong("first_start", 0L).takeIf { it > 0 }
            ?: System.currentTimeMillis().also { prefs.edit().putLong("first_start", it).apply() }
        ServiceLocator.register(this)
        for (type in arrayOf(AdType.Interstitial, AdType.Rewarded)) {
            // Agents are created even for disabled types, so enabling a type later only has to
            // load.
            waterfalls[type] = Waterfall(createAgents(type, null), null)
            autoLoad(type)
        }
    }

    private fun createAgents(type: AdType, size: AdSize?): List<MediationAgent> {
        val list = when (type) {
            AdType.Banner -> settings.banner
            AdType.Interstitial -> settings.interstitial
            AdType.Rewarded -> settings.rewarded
        }
        // mapNotNull drops skipped entries and keeps the configured order of the rest.
        return list.mapNotNull { info ->
            try {
                val adapter = ServiceLocator.mediation.getAdapter(info.net) ?: throw IllegalArgumentException("unknown network")
                // add returns false for an adapter already started here, so an adapter still
                // starting up is not initialized again.
                if (!adapter.isInitialized() && startedAdapters.add(adapter)) adapter.initialize(this)
                when (type) {
                    // Only createBannerAgents asks for banners, and it always passes a size.
                    AdType.Banner -> adapter.initBanner(info, size!!)
                    AdType.Interstitial -> adapter.initInterstitial(info)
                    AdType.Rewarded -> adapter.initRewarded(info)
                }.also {
                    it.adType = type
                    it.network = info.net
                }
            } catch (e: Throwable) {
                // Any failure, such as an unknown network, bad settings or a throwing adapter,
                // drops just that entry with a warning.
                Log.w("CAS.AI", "Manager $managerId: ${info.net} skipped: $e")
                null
            }
        }
    }

    /**
     * initBanner already returns banner agents, so the filter only narrows the list type.
     */
    fun createBannerAgents(size: AdSize): List<MediationBannerAgent> =
        createAgents(AdType.Banner, size).filterIsInstance<MediationBannerAgent>()

    fun getAgents(type: AdType): List<MediationAgent> = waterfalls[type]?.agents.orEmpty()

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        if (ServiceLocator.isDebugMode) Log.d("CAS.AI", "Manager $managerId: ${wrapper.net} initialized")
    }

    override fun getManagerID() = managerId

    /**
     * The flags are ANDed with the type's bit: with flags 6, Banner (1) is disabled and
     * Interstitial (2) is enabled.
     */
    override fun isEnabled(type: AdType) = enabledFlags and type.toFlag() != 0

    override fun setEnabled(type: AdType, enabled: Boolean) {
        // Disabling clears only that bit, so 7 without Banner becomes 6. The waterfall stays as it
        // is, but show then refuses the type.
        enabledFlags = if (enabled) enabledFlags or type.toFlag() else enabledFlags and type.toFlag().inv()
        if (enabled) autoLoad(type)
    }

    private fun load(type: AdType) {
        if (isEnabled(type)) waterfalls[type]?.load()
    }

    private fun autoLoad(type: AdType) {
        // Loading mode 5 turns off automatic loads at start, after enabling and after a show;
        // explicit loadInterstitial and loadRewardedAd calls still load.
        if (CAS.settings.loadingMode != 5) load(type)
    }

    override fun loadInterstitial() = load(AdType.Interstitial)

    override fun loadRewardedAd() = load(AdType.Rewarded)

    /**
     * Ready means a cached agent exists; the rules checked in show can still refuse it.
     */
    override fun isInterstitialReady() = waterfalls[AdType.Interstitial]?.firstCached() != null

    override fun isRewardedAdReady() = waterfalls[AdType.Rewarded]?.firstCached() != null

    override fun showInterstitial(activity: Activity, callback: AdCallback?) = show(AdType.Interstitial, activity, callback)

    override fun showRewardedAd(activity: Activity, callback: AdCallback?) = show(AdType.Rewarded, activity, callback)

    private fun show(type: AdType, activity: Activity, callback: AdCallback?) {
        val now = System.currentTimeMillis()
        var agent = waterfalls[type]?.firstCached()
        // With this setting on, a rewarded show with no cached rewarded ad falls back to a cached
        // interstitial.
        if (agent == null && type == AdType.Rewarded && CAS.settings.allowInterstitialAdsWhenVideoCostAreLower) {
            agent = waterfalls[AdType.Interstitial]?.firstCached()
        }
        // The first failing rule wins, so during the trial period the trial message is reported
        // even when no ad is cached. The enabled check uses the requested type, not the fallback
        // agent's type.
        val error = when {
            !isEnabled(type) -> "Manager is disabled"
            // trialAdFreeInterval is in seconds from the first start, so 86400 blocks ads for the
            // first 86,400,000 ms.
            now < firstStartTime + CAS.settings.trialAdFreeInterval * 1000L -> "Ad free trial period"
            agent == null -> AdError(AdError.CODE_NOT_READY).message
            // This rule uses the agent's type, so an interstitial shown in place of a rewarded ad
            // also respects the interval. For example, interval 60 with the last show 30 s ago
            // fails.
            agent.adType == AdType.Interstitial &&
                    now < InterstitialTimer.lastShownTime.get() + CAS.settings.interstitialInterval * 1000L ->
                "Interval between Interstitial Ads has not yet passed"
            // Agents that can show without a network skip the connection check.
            !agent.showWithoutNetwork && !CASHandler.isNetworkConnected() -> AdError(AdError.CODE_NO_CONNECTION).message
            else -> null
        }
        if (error != null) {
            // A refusal here does not reload, unlike a failure the agent reports during a show.
            callback?.onShowFailed(error)
            return
        }
        // ShowCallback takes the agent's type, so a fallback interstitial restarts the
        // interstitial interval and reloads interstitials.
        agent!!.show(activity, ShowCallback(agent.adType, callback))
    }

    /** Hands the show's events to the app's callback and reloads after the show. */
    private inner class ShowCallback(private val type: AdType, private val callback: AdCallback?) : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) {
            // The interval rule in show compares against this timestamp.
            if (type == AdType.Interstitial) InterstitialTimer.lastShownTime.set(System.currentTimeMillis())
            callback?.onShown(ad)
        }

        override fun onShowFailed(message: String) {
            callback?.onShowFailed(message)
            autoLoad(type)
        }

        override fun onClicked() {
            callback?.onClicked()
        }

        override fun onComplete() {
            callback?.onComplete()
        }

        override fun onClosed() {
            callback?.onClosed()
            autoLoad(type)
        }

        /**
         * Revenue reaches the app only when its callback implements AdPaidCallback.
         */
        override fun onAdRevenuePaid(ad: AdStatusHandler) {
            (callback as? AdPaidCallback)?.onAdRevenuePaid(ad)
        }
    }
}
