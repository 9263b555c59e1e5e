// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;
import com.kidoz.sdk.api.Kidoz;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

/** A solid green block named as the stand-in: show() is the impression, a click on it reports onAdShown. */
public class KidozBannerView extends FrameLayout {
    private BannerAdCallback listener;
    private boolean loaded;

    public KidozBannerView(Activity activity) {
        super(activity);
        addView(StandIn.creative(activity, "Kidoz stand-in banner", 0xFF2E7D32));
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdShown();
        });
    }

    public void setLayoutWithoutShowing() {
        setVisibility(INVISIBLE);
    }

    public void setKidozBannerListener(BannerAdCallback listener) {
        this.listener = listener;
    }

    public void load() {
        KidozError error = Kidoz.getLoadError(getContext());
        StandIn.post(() -> {
            loaded = error == null;
            if (listener == null) return;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(error);
        });
    }

    public void show() {
        if (!loaded || listener == null) return;
        setVisibility(VISIBLE);
        listener.onAdImpression();
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
