package com.velvovik.adapters.kidoz

import com.velvovik.mediation.MediationAgent
import com.kidoz.sdk.api.general.KidozError

// Maps Kidoz error codes to the mediation load error codes
internal fun MediationAgent.handleKidozError(error: KidozError?) {
    if (error == null) {
        onAdFailedToLoad(0)
        return
    }
    when (error.errorCode) {
        101 -> {
            onAdFailedToLoad(2)
        }
        10404 -> {
            onAdFailedToLoad(3)
        }
        else -> {
            onAdFailedToLoad(error.message, 0)
        }
    }
}
