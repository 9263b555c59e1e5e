/*
 * Keeps the application context and a weak handle to the newest created or resumed activity, so
 * agents can find a live activity to show on. attach must run before getContext, and it hooks this
 * service into the application's lifecycle callbacks.
 */
package com.velvovik.internal.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.lang.ref.WeakReference;

/** The application context and the activity on top, for the agents and the caches. */
public final class ContextService implements Application.ActivityLifecycleCallbacks {
    private Context context;
    /**
     * A weak reference does not keep an activity alive after the system is done with it, so
     * getActivityOrNull can find it cleared.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    void attach(Context value) {
        if (value instanceof Activity) setActivity((Activity) value);
        Context app = value.getApplicationContext();
        // Registers the callbacks only when the application context changes, so repeated attach
        // calls from activities of the same app register them once.
        if (context != app) {
            context = app;
            if (app instanceof Application) ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setActivity(@Nullable Activity value) {
        activity = new WeakReference<>(value);
    }

    @NonNull
    public Context getContext() {
        // Throws until attach has run at least once.
        if (context == null) throw new IllegalStateException("CAS context not attached");
        return context;
    }

    @Nullable
    public Context getContextOrNull() {
        return context;
    }

    @Nullable
    public Activity getActivityOrNull() {
        Activity value = activity.get();
        // A finishing or destroyed activity counts as none, so callers never get one that can no
        // longer show views.
        return value == null || value.isFinishing() || value.isDestroyed() ? null : value;
    }

    @Override
    public void onActivityResumed(@NonNull Activity value) {
        // Both resume and create record the activity, so the most recent of either wins; pause and
        // stop leave it as is.
        setActivity(value);
    }

    @Override
    public void onActivityCreated(@NonNull Activity value, @Nullable Bundle state) {
        setActivity(value);
    }

    @Override
    public void onActivityStarted(@NonNull Activity value) { }

    @Override
    public void onActivityPaused(@NonNull Activity value) { }

    @Override
    public void onActivityStopped(@NonNull Activity value) { }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity value, @NonNull Bundle state) { }

    @Override
    public void onActivityDestroyed(@NonNull Activity value) { }
}
