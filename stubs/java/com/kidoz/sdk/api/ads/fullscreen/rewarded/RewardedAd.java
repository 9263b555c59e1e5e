// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.rewarded;

import android.app.Activity;
import com.kidoz.sdk.api.Kidoz;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

/** Shows on the activity it was loaded with, once. */
public class RewardedAd {
    private final Activity activity;
    private final RewardedAdCallback callback;
    private boolean loaded = true;

    private RewardedAd(Activity activity, RewardedAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static void load(Activity activity, RewardedAdCallback callback) {
        KidozError error = Kidoz.getLoadError(activity);
        StandIn.post(() -> {
            if (error == null) callback.onAdLoaded(new RewardedAd(activity, callback));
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
        StandIn.showAd(activity, "Kidoz rewarded", () -> {
            callback.onAdShown(this);
            callback.onAdImpression();
        }, () -> { }, () -> {
            callback.onRewardReceived();
            callback.onAdClosed(this);
        });
    }
}
