// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import standin.StandIn;

/** A solid orange block named as the stand-in, on a transparent background: a click on it reports adClicked. */
public class SABannerAd extends FrameLayout {
    private SAInterface listener;
    private int placementId;
    private boolean loaded;

    public SABannerAd(Context context) {
        super(context);
        addView(StandIn.creative(context, "SuperAwesome stand-in banner", 0xFFBF360C));
        setOnClickListener(v -> {
            if (loaded) send(SAEvent.adClicked);
        });
    }

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK switches to test ads.
     */
    public void setTestMode(boolean testMode) {
    }

    public void setColorTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void load(int placementId) {
        this.placementId = placementId;
        boolean online = StandIn.isOnline(getContext());
        StandIn.post(() -> {
            loaded = placementId > 0 && online;
            send(loaded ? SAEvent.adLoaded : SAEvent.adFailedToLoad);
        });
    }

    public void play(Context context) {
        send(loaded ? SAEvent.adShown : SAEvent.adFailedToShow);
    }

    public void close() {
        loaded = false;
        listener = null;
    }

    private void send(SAEvent event) {
        if (listener != null) listener.onEvent(placementId, event);
    }
}
