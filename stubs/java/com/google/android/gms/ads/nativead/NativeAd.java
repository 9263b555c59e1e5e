// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.Collections;
import java.util.List;

/** Plain text assets and a solid purple 16:9 block as the main image; no icon. */
public class NativeAd {
    private final MediaContent mediaContent = new MediaContent(mainImage());
    private final ResponseInfo responseInfo;
    private AdListener listener;
    private OnPaidEventListener paidListener;

    public NativeAd(AdListener listener, ResponseInfo responseInfo) {
        this.listener = listener;
        this.responseInfo = responseInfo;
    }

    private static Drawable mainImage() {
        GradientDrawable image = new GradientDrawable();
        image.setColor(0xFF6A1B9A);
        image.setSize(160, 90);
        return image;
    }

    /**
     * Headline, body and call to action are fixed texts, and icon, rating, advertiser, store and
     * price are always null, where the SDK returns the served ad's assets.
     */
    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return "No real ad is served";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void destroy() {
        listener = null;
        paidListener = null;
    }

    /**
     * NativeAdView calls this on attach; the paid event carries zero micros of unknown precision,
     * not the value the SDK reports for a served ad.
     */
    void recordImpression() {
        if (listener != null) listener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
    }

    void recordClick() {
        if (listener != null) listener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
