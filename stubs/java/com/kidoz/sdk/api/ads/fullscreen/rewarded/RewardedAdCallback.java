// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api.ads.fullscreen.rewarded;

import com.kidoz.sdk.api.general.KidozError;

public interface RewardedAdCallback {
    void onAdLoaded(RewardedAd ad);

    void onAdFailedToLoad(KidozError error);

    void onAdShown(RewardedAd ad);

    void onAdImpression();

    void onAdFailedToShow(KidozError error);

    void onAdClosed(RewardedAd ad);

    void onRewardReceived();
}
