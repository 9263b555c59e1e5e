/*
 * Runs work on the main thread through its Looper, on a single background thread, or on a growing
 * pool for blocking IO, and checks connectivity.
 */
package com.velvovik.sdk.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.velvovik.internal.services.ServiceLocator
import java.util.concurrent.Executors

object CASHandler {
    private val background = Executors.newSingleThreadExecutor()
    private val io = Executors.newCachedThreadPool()

    /** Runs the action on the main thread after delayMs. */
    @JvmStatic
    @JvmOverloads
    fun main(delayMs: Long = 0, action: Runnable) {
        // A new Handler each call is fine, since all of them post to the same main queue;
        // JvmOverloads lets Java pass just the action.
        Handler(Looper.getMainLooper()).postDelayed(action, delayMs)
    }

    /**
     * One thread runs these actions one at a time in the order posted.
     */
    fun post(action: Runnable) = background.execute(action)

    fun postIO(action: Runnable) = io.execute(action)

    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        // Without a context or a ConnectivityManager the device counts as connected, so checks do
        // not block loads before attach.
        val context = ServiceLocator.appContext.getContextOrNull() ?: return true
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        return manager.activeNetworkInfo?.isConnected == true
    }
}
