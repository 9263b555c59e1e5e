// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.rewarded;

import android.app.Activity;
import com.kidoz.sdk.api.Kidoz;
import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

public class RewardedAd extends FullScreenAd {
    private final RewardedAdCallback callback;

    private RewardedAd(Activity activity, RewardedAdCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void load(Activity activity, RewardedAdCallback callback) {
        KidozError error = Kidoz.getLoadError(activity);
        StandIn.post(() -> {
            if (error == null) callback.onAdLoaded(new RewardedAd(activity, callback));
            else callback.onAdFailedToLoad(error);
        });
    }

    public void show() {
        KidozError error = present("Kidoz rewarded", () -> {
            callback.onAdShown(this);
            callback.onAdImpression();
        }, () -> {
            callback.onRewardReceived();
            callback.onAdClosed(this);
        });
        if (error != null) callback.onAdFailedToShow(error);
    }
}
