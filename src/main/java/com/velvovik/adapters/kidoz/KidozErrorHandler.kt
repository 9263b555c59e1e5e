/*
 * Converts a Kidoz error into one load failure call on the agent. Code 101 means no connection and
 * 10404 means no fill; every other code carries the Kidoz message as an internal error.
 */
package com.velvovik.adapters.kidoz

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationAgent
import com.kidoz.sdk.api.general.KidozError

// Maps Kidoz error codes to the mediation load error codes
internal fun MediationAgent.handleKidozError(error: KidozError?) {
    // A null error reports an internal error with no message.
    if (error == null) {
        onAdFailedToLoad(AdError.CODE_INTERNAL_ERROR)
        return
    }
    when (error.errorCode) {
        101 -> {
            onAdFailedToLoad(AdError.CODE_NO_CONNECTION)
        }
        10404 -> {
            onAdFailedToLoad(AdError.CODE_NO_FILL)
        }
        else -> {
            onAdFailedToLoad(error.message, AdError.CODE_INTERNAL_ERROR)
        }
    }
}
