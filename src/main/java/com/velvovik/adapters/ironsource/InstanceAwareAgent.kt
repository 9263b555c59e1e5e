package com.velvovik.adapters.ironsource

/** An agent that shows which network and instance of the IronSource mediation served it. */
interface InstanceAwareAgent {
    fun setNetworkName(name: String)
    /**
     * May be null when the impression carries no instance id.
     */
    fun setInstanceId(id: String?)
}
