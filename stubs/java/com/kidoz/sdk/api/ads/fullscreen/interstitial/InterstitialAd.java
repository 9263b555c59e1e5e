// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.interstitial;

import android.app.Activity;
import com.kidoz.sdk.api.Kidoz;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

/** Shows on the activity it was loaded with, once. */
public class InterstitialAd {
    private final Activity activity;
    private final InterstitialAdCallback callback;
    private boolean loaded = true;

    private InterstitialAd(Activity activity, InterstitialAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static void load(Activity activity, InterstitialAdCallback callback) {
        KidozError error = Kidoz.getLoadError(activity);
        StandIn.post(() -> {
            if (error == null) callback.onAdLoaded(new InterstitialAd(activity, callback));
            else callback.onAdFailedToLoad(error);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || activity.isFinishing() || activity.isDestroyed()) {
            callback.onAdFailedToShow(new KidozError(102, "Ad activity is not available"));
            return;
        }
        loaded = false;
        StandIn.showAd(activity, "Kidoz interstitial", () -> {
            callback.onAdShown(this);
            callback.onAdImpression();
        }, () -> { }, () -> callback.onAdClosed(this));
    }
}
