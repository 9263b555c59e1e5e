// Stand-in for the Kidoz SDK: no ad service is reached and no real ads are served.
package com.kidoz.sdk.api;

import android.content.Context;
import com.kidoz.sdk.api.general.KidozError;
import standin.StandIn;

public class Kidoz {
    private static String publisherId;

    public static void initialize(Context context, String publisherId, String token) {
        Kidoz.publisherId = publisherId;
    }

    /** Stand-in helper: the error a load gets now, null when it can load. */
    public static KidozError getLoadError(Context context) {
        if (publisherId == null || !publisherId.matches("[0-9]+"))
            return new KidozError(100, "Kidoz SDK is not initialized with a valid publisher id");
        return StandIn.isOnline(context) ? null : new KidozError(101, "No network connection");
    }
}
