// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import standin.StandIn;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message, "com.google.android.gms.ads");
    }

    /** Null when the unit id is well-formed and the device is online, else the SDK's error. */
    static LoadAdError check(Context context, String adUnitId) {
        if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+|/.+"))
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: " + adUnitId);
        if (!StandIn.isOnline(context)) return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error");
        return null;
    }
}
