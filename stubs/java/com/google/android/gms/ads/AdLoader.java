// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import standin.StandIn;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = LoadAdError.check(builder.context, builder.adUnitId);
        AdListener listener = builder.adListener;
        StandIn.post(() -> {
            if (error != null) listener.onAdFailedToLoad(error);
            else builder.nativeListener.onNativeAdLoaded(new NativeAd(listener, new ResponseInfo()));
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /**
         * Ignores the options, unlike the SDK, which applies them to the native request.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
