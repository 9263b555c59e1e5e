/*
 * Single SAVideoAd listener that keeps one agent per zone and forwards each event to the agent
 * registered for its placement id. Registering a later agent for the same zone replaces the
 * earlier one. register also starts the load, or reports a cached ad as loaded right away.
 */
package com.velvovik.adapters.awesome

import java.util.HashMap
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAVideoAd

internal object SuperAwesomeVideoRouter : SAInterface {

    private val agents = HashMap<Int, SuperAwesomeInterstitialAgent>()

    override fun onEvent(placementId: Int, event: SAEvent?) {
        val agent = agents[placementId]
        if (agent != null) {
            agent.onEvent(placementId, event)
        } else {
            // Events for unknown placements are logged as a warning through any registered agent,
            // or dropped when none is registered.
            agents.values.firstOrNull()?.warning(
                "Event ${event?.name} ignored for placement: $placementId"
            )
        }
    }

    fun register(agent: SuperAwesomeInterstitialAgent) {
        agents[agent.zoneId] = agent

        SAVideoAd.setListener(this)
        if (SAVideoAd.hasAdAvailable(agent.zoneId)) {
            agent.onAdLoaded()
        } else {
            SAVideoAd.load(agent.zoneId, agent.findActivity())
        }
    }

    fun unregister(agent: SuperAwesomeInterstitialAgent) = agents.remove(agent.zoneId, agent)
}
