// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.banner;

import com.kidoz.sdk.api.general.KidozError;

public interface BannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(KidozError error);

    void onAdShown();

    void onAdImpression();

    void onAdFailedToShow(KidozError error);
}
