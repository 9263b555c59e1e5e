// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The impression once on screen after setNativeAd; a click on callToActionView reports onAdClicked. */
public class NativeAdView extends FrameLayout {
    // Asset views as fields: the callers assign them as properties.
    public View headlineView, bodyView, callToActionView, iconView, advertiserView, storeView, priceView,
            starRatingView, imageView;
    public AdChoicesView adChoicesView;
    public MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        // Only this view clicks here; the SDK wires every asset.
        if (callToActionView != null) callToActionView.setOnClickListener(v -> ad.recordClick());
        nativeAd = ad;
    }

    /** The impression once the ad is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) nativeAd.recordImpression();
        nativeAd = null;
    }
}
