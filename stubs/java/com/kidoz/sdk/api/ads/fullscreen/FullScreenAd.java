// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen;

import android.app.Activity;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

/** Stand-in base of the Kidoz full-screen ads (no SDK type): shows on the activity it was loaded with, once. */
public abstract class FullScreenAd {
    private final Activity activity;
    private boolean loaded = true;

    protected FullScreenAd(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the ad; the error when it can't show. */
    protected KidozError present(String title, Runnable onShown, Runnable onClose) {
        if (!loaded || activity.isFinishing() || activity.isDestroyed()) {
            return new KidozError(102, "Ad activity is not available");
        }
        loaded = false;
        StandIn.showAd(activity, title, onShown, () -> { }, onClose);
        return null;
    }
}
