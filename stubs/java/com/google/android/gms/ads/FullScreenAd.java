// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import standin.StandIn;

/** Stand-in base of the interstitial, rewarded and app open ads (no SDK type): each shows once. */
public abstract class FullScreenAd {
    private static final FullScreenContentCallback NONE = new FullScreenContentCallback() { };
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected static <T extends FullScreenAd> void answer(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        LoadAdError error = LoadAdError.check(context, adUnitId);
        StandIn.post(() -> {
            if (error == null) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(error);
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    private FullScreenContentCallback callback() {
        return callback != null ? callback : NONE;
    }

    /** Opens the dialog; onClose runs when it closes, before the dismissal. */
    protected void present(Activity activity, String title, Runnable onClose) {
        if (shown) {
            callback().onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        StandIn.showAd(activity, title, () -> {
            callback().onAdShowedFullScreenContent();
            callback().onAdImpression();
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
        }, () -> callback().onAdClicked(), () -> {
            if (onClose != null) onClose.run();
            callback().onAdDismissedFullScreenContent();
        });
    }
}
