/*
 * Creates each known network adapter on first request and returns the same instance afterwards,
 * and passes the mute state to those already initialized.
 */
package com.velvovik.internal.services

import com.velvovik.adapters.admob.AdMobMediationAdapter
import com.velvovik.adapters.awesome.SuperAwesomeMediationAdapter
import com.velvovik.adapters.kidoz.KidozMediationAdapter
import com.velvovik.mediation.MediationAdapter

/** The network adapters, one a network name, created when first asked for. */
class MediationService {
    private val adapters = HashMap<String, MediationAdapter>()

    /**
     * An unknown name gives null and is not stored; a known one is created once.
     */
    fun getAdapter(net: String): MediationAdapter? = adapters[net] ?: when (net) {
        "AdMob" -> AdMobMediationAdapter()
        "SuperAwesome" -> SuperAwesomeMediationAdapter()
        "Kidoz" -> KidozMediationAdapter()
        else -> null
    }?.also { adapters[net] = it }

    fun setMuted(muted: Boolean) {
        // Adapters not yet initialized do not receive the state.
        adapters.values.forEach { if (it.isInitialized()) it.setMuted(muted) }
    }
}
