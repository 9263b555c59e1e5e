/*
 * Watches app-wide activity lifecycle events for one activity. When that activity is destroyed,
 * the tracker unregisters itself and reports the agent's load as failed with code 1001. This only
 * happens after start has been called.
 */
package com.velvovik.adapters.kidoz

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velvovik.mediation.MediationAgent

// Kidoz ads show on the activity they were loaded with: once it is destroyed the ad has expired
class AdInstanceTracker(private val agent: MediationAgent, private val activity: Activity) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Registration is app-wide, so the application holds this tracker, its agent and its activity
     * until stop runs.
     */
    fun start() = activity.application.registerActivityLifecycleCallbacks(this)

    fun stop() = activity.application.unregisterActivityLifecycleCallbacks(this)

    override fun onActivityDestroyed(activity: Activity) {
        // Destruction of any other activity, compared by identity, is ignored.
        if (activity === this.activity) {
            stop()
            agent.onAdFailedToLoad("Ad expired", 1001, 0)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
