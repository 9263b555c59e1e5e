// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.interstitial;

import android.app.Activity;
import com.kidoz.sdk.api.Kidoz;
import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

public class InterstitialAd extends FullScreenAd {
    private final InterstitialAdCallback callback;

    private InterstitialAd(Activity activity, InterstitialAdCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void load(Activity activity, InterstitialAdCallback callback) {
        KidozError error = Kidoz.getLoadError(activity);
        StandIn.post(() -> {
            if (error == null) callback.onAdLoaded(new InterstitialAd(activity, callback));
            else callback.onAdFailedToLoad(error);
        });
    }

    public void show() {
        KidozError error = present("Kidoz interstitial", () -> {
            callback.onAdShown(this);
            callback.onAdImpression();
        }, () -> callback.onAdClosed(this));
        if (error != null) callback.onAdFailedToShow(error);
    }
}
