/*
 * Helpers for promo content: a bit test, access to the app context service, and logging that runs
 * only in debug mode.
 */
package com.velvovik.adapters.promo

import android.util.Log
import com.velvovik.internal.services.ContextService
import com.velvovik.internal.services.ServiceLocator

object CacheSettings {
    /**
     * True when the two masks share a bit: type 4 is allowed with flag 5 but not with flag 3.
     */
    fun isAllowed(type: Int, flag: Int): Boolean = (type and flag) != 0

    fun getContextService(): ContextService? = ServiceLocator.appContext
}

fun debugLog(msg: String) {
    if (ServiceLocator.isDebugMode) Log.d("CASTargetAds", msg)
}
