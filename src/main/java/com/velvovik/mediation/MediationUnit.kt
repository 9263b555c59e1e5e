package com.velvovik.mediation

import com.velvovik.internal.services.PrivacyService

interface MediationUnit {
    /**
     * MediationAgent returns the single PrivacyService held by ServiceLocator.
     */
    val privacySettings: PrivacyService
}

/** One network entry of a manager's settings; settings is the network's own JSON. */
class MediationInfo(val net: String = "", val id: String = "", val settings: String = "")

class NotFoundIDException(name: String) : Exception("$name not found")

interface MediationInitListener {
    fun onMediationInitialized(wrapper: MediationAdapter)
}
