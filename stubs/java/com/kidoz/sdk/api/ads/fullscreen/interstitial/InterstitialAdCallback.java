// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.interstitial;

import com.kidoz.sdk.api.general.KidozError;

public interface InterstitialAdCallback {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailedToLoad(KidozError error);

    void onAdShown(InterstitialAd ad);

    void onAdImpression();

    void onAdFailedToShow(KidozError error);

    void onAdClosed(InterstitialAd ad);
}
