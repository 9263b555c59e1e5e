/*
 * Banner container view. Each load builds a fresh waterfall of banner agents for the current size.
 * When an agent loads, it replaces the shown agent's view, is reported to adListener, and the next
 * refresh is scheduled. Cancelled waterfalls dispose their agents except the one on screen, which
 * is disposed only when a newer one loads or the view is destroyed.
 */
package com.cleversolutions.ads.android

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.impl.Waterfall
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent

/** Shows the manager's banners: loads a waterfall of banner networks for its size and refreshes it. */
class CASBannerView(context: Context, private val manager: MediationManager) : FrameLayout(context), Waterfall.Listener {
    private var size = AdSize.BANNER
    var adListener: AdViewListener? = null
    private var waterfall: Waterfall? = null
    /**
     * The agent whose view is shown; it outlives cancelled waterfalls until it is replaced.
     */
    private var agent: MediationBannerAgent? = null
    /**
     * Posted on this view, so removeCallbacks here cancels a pending refresh.
     */
    private val refreshTask = Runnable { loadNextAd() }

    /**
     * Only clicks and revenue are forwarded. Revenue reaches the listener only if it also
     * implements AdPaidCallback.
     */
    private val agentCallback = object : AdPaidCallback {
        override fun onClicked() {
            adListener?.onAdViewClicked(this@CASBannerView)
        }

        override fun onAdRevenuePaid(ad: AdStatusHandler) {
            (adListener as? AdPaidCallback)?.onAdRevenuePaid(ad)
        }
    }

    fun getSize() = size

    /** A new size loads a banner of that size when one was loaded or loading. */
    fun setSize(value: AdSize) {
        if (value == size) return
        size = value
        if (waterfall != null) loadNextAd()
    }

    /**
     * Agents of the latest waterfall, or an empty list before the first load or after destroy.
     */
    fun getAgents(): List<MediationAgent> = waterfall?.agents.orEmpty()

    fun loadNextAd() {
        // Drops any pending refresh first, so a manual load is not followed by an early timed one.
        removeCallbacks(refreshTask)
        cancelWaterfall()
        // The manager must be a MediationManagerImpl; any other implementation makes this cast
        // throw.
        waterfall = Waterfall((manager as MediationManagerImpl).createBannerAgents(size), this).also { it.load() }
    }

    private fun cancelWaterfall() {
        waterfall?.let { old ->
            old.cancel()
            old.agents.forEach { if (it !== agent) it.disposeAd() }
        }
    }

    override fun onWaterfallLoaded(agent: MediationAgent) {
        // The waterfall is built only from createBannerAgents, so this cast holds.
        agent as MediationBannerAgent
        // The previous agent is disposed and its view removed before the new one takes its place.
        this.agent?.disposeAd()
        removeAllViews()
        this.agent = agent
        agent.setCallback(agentCallback)
        // A view still attached to another parent would make addView throw, so it is detached
        // first.
        agent.getView()?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view)
        }
        agent.create()
        adListener?.onAdViewLoaded(this)
        adListener?.onAdViewPresented(this, agent)
        // Refresh is scheduled after success and failure alike, so a failed load retries after the
        // same interval.
        scheduleRefresh()
    }

    override fun onWaterfallFailed(error: AdError) {
        adListener?.onAdViewFailed(this, error)
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        val seconds = CAS.settings.bannerRefreshInterval
        // The interval is in seconds: 30 posts the refresh after 30000 ms, and zero or a negative
        // value turns refresh off.
        if (seconds > 0) postDelayed(refreshTask, seconds * 1000L)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any visibility other than VISIBLE, such as GONE or INVISIBLE, pauses the shown agent.
        if (visibility == VISIBLE) agent?.resume() else agent?.pause()
    }

    /**
     * Stops refresh, cancels loading and disposes the waterfall's agents and the shown one. The
     * view can load again later through loadNextAd.
     */
    fun destroy() {
        removeCallbacks(refreshTask)
        cancelWaterfall()
        waterfall = null
        agent?.disposeAd()
        agent = null
        removeAllViews()
    }
}
