/*
 * Relays AdMob full-screen callbacks and paid events for one show to the wrapped MediationAgent.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener

class AdMobFullScreenListener(private val agent: MediationAgent): FullScreenContentCallback(),
        OnPaidEventListener {

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        // On the placement path, onAdRevenuePaid is reported before onAdClosed.
        if (agent.isPlacementPath())
            agent.onAdRevenuePaid()
        agent.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        val cause: Throwable = when (error.code) {
            // Codes 2 and 3 are wrapped as Error and every other code as Exception, each carrying
            // only the message.
            2, 3 -> {
                Error(error.message)
            }
            else -> Exception(error.message)
        }
        agent.onAdFailedToShow(cause)
    }

    override fun onAdImpression() {
        agent.onAdShown()
    }

    override fun onPaidEvent(value: AdValue) {
        reportRevenue(agent, value)
    }
}
