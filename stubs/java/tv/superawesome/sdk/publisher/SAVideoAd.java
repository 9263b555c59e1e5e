// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;

public class SAVideoAd {
    private static final SAFullscreen ads = new SAFullscreen("SuperAwesome video", true);

    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }

    public static SAAd getAd(int placementId) {
        return ads.getAd(placementId);
    }

    public static void load(int placementId, Context context) {
        ads.load(placementId, context);
    }

    public static void play(int placementId, Activity activity) {
        ads.play(placementId, activity);
    }

    /** The stand-in has no player: the warning is not shown. */
    public static void setCloseButtonWarning(boolean value) {
    }

    /**
     * Only retitles the dialog; the SDK starts the video muted.
     */
    public static void setMuteOnStart(boolean muted) {
        ads.title = muted ? "SuperAwesome video (muted)" : "SuperAwesome video";
    }
}
