/*
 * Drives one ad load down a list of agents: load starts at the first agent, next requests the
 * first agent past its retry delay, and the agents report back through onAgentLoaded and
 * onAgentFailed. The current field ties each reply to the request in flight, so replies from other
 * agents, or any reply after cancel, are dropped. The listener hears the outcome through
 * CASHandler.main.
 */
package com.velvovik.internal.impl

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler

/** Requests the agents one by one, in their order, until one loads. */
internal class Waterfall(val agents: List<MediationAgent>, private val listener: Listener?) {

    interface Listener {
        fun onWaterfallLoaded(agent: MediationAgent)
        fun onWaterfallFailed(error: AdError)
    }

    private var current: MediationAgent? = null
    private var index = 0

    init {
        agents.forEach { it.setWaterfall(this) }
    }

    fun firstCached() = agents.firstOrNull { it.isAdCached() }

    fun load() {
        // No load starts while a request is in flight or while any agent already holds an ad.
        if (current != null || firstCached() != null) return
        index = 0
        next(AdError.CODE_NO_FILL)
    }

    fun cancel() {
        current = null
    }

    private fun next(lastCode: Int) {
        while (index < agents.size) {
            val agent = agents[index++]
            if (!agent.canRequest()) continue
            current = agent
            try {
                agent.requestAd()
            } catch (e: Throwable) {
                // The failure reaches onAgentFailed for this same agent, so the next agent is
                // requested before this return.
                agent.onAdFailedToLoad(e.toString(), AdError.CODE_CONFIGURATION_ERROR)
            }
            return
        }
        current = null
        // lastCode is the last requested agent's failure code, or no fill when none was requested:
        // if A fails with code 3 and B is still in its delay, the listener gets code 3.
        CASHandler.main { listener?.onWaterfallFailed(AdError(lastCode)) }
    }

    fun onAgentLoaded(agent: MediationAgent) {
        if (agent !== current) return
        current = null
        CASHandler.main { listener?.onWaterfallLoaded(agent) }
    }

    fun onAgentFailed(agent: MediationAgent, code: Int) {
        if (agent === current) next(code)
    }
}
