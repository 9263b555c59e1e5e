// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import standin.StandIn;

/** A solid blue block of its ad size, named as the stand-in; a click on the loaded view reports onAdClicked. */
public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    BaseAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (responseInfo != null && adListener != null) adListener.onAdClicked();
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(adSize.getWidth() * density);
        int height = Math.round(adSize.getHeight() * density);
        setMinimumWidth(width);
        setMinimumHeight(height);
        removeAllViews();
        addView(StandIn.creative(getContext(), "AdMob stand-in banner", 0xFF1565C0),
                new LayoutParams(width, height, Gravity.CENTER));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Answers the load on the main looper. */
    public void loadAd(AdRequest request) {
        // The request is ignored; only the unit id and network state decide the result.
        LoadAdError error = LoadAdError.check(getContext(), adUnitId);
        StandIn.post(() -> {
            AdListener listener = adListener;
            if (listener == null) return;
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = new ResponseInfo();
            listener.onAdLoaded();
            if (isAttachedToWindow()) onAttachedToWindow();
        });
    }

    /** The impression of a loaded ad once it is on screen, with a paid event of no known price. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo == null || impressed || adListener == null) return;
        impressed = true;
        adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
    }

    /**
     * No-ops in this stub, unlike the SDK, which pauses and resumes the view's processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
        responseInfo = null;
    }
}
