/*
 * Public contract of one mediation manager: identify it, enable or disable ad types, load and
 * check interstitial and rewarded ads, and show them with an optional callback.
 */
package com.cleversolutions.ads;

import android.app.Activity;
import androidx.annotation.Nullable;

public interface MediationManager {
    String getManagerID();

    boolean isEnabled(AdType type);

    void setEnabled(AdType type, boolean enabled);

    void loadInterstitial();

    void loadRewardedAd();

    boolean isInterstitialReady();

    boolean isRewardedAdReady();

    void showInterstitial(Activity activity, @Nullable AdCallback callback);

    void showRewardedAd(Activity activity, @Nullable AdCallback callback);
}
