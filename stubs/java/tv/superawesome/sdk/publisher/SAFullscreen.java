// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import java.util.HashSet;
import java.util.Set;
import standin.StandIn;

/** The static full-screen ads of one format: loaded placement ids and the listener. */
final class SAFullscreen {
    private final Set<Integer> loaded = new HashSet<>();
    private final boolean video;
    SAInterface listener;
    String title;

    SAFullscreen(String title, boolean video) {
        this.title = title;
        this.video = video;
    }

    boolean hasAdAvailable(int id) {
        return loaded.contains(id);
    }

    SAAd getAd(int id) {
        return loaded.contains(id) ? new SAAd(id) : null;
    }

    void load(int id, Context context) {
        boolean online = StandIn.isOnline(context);
        StandIn.post(() -> send(id, id <= 0 || !online ? SAEvent.adFailedToLoad
                : loaded.add(id) ? SAEvent.adLoaded : SAEvent.adAlreadyLoaded));
    }

    void play(int id, Activity activity) {
        if (!loaded.remove(id)) {
            send(id, SAEvent.adFailedToShow);
            return;
        }
        StandIn.showAd(activity, title, () -> send(id, SAEvent.adShown), () -> send(id, SAEvent.adClicked), () -> {
            if (video) send(id, SAEvent.adEnded);
            send(id, SAEvent.adClosed);
        });
    }

    private void send(int id, SAEvent event) {
        if (listener != null) listener.onEvent(id, event);
    }
}
