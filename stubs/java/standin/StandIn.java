// Stand-in helper shared by the outside-SDK stand-ins in stubs/: no ad service is reached.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** Loads answer on the main looper; a full-screen show is a plain dialog. */
public final class StandIn {
    private StandIn() {
    }

    /** Runs the answer of a stand-in SDK on the main looper, as the real SDKs answer. */
    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The stand-in creative of a banner: a solid block in the network's colour that names it in white. */
    public static TextView creative(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Opens a plain dialog on the activity as the ad: "Click" reports a click and closes it,
     * "Close" or back closes it. onShown runs once the dialog is on screen.
     */
    public static AlertDialog showAd(Activity activity, String title, Runnable onShown, Runnable onClick, Runnable onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Stand-in ad")
                .setPositiveButton("Click", (d, which) -> onClick.run())
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnShowListener(d -> onShown.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
