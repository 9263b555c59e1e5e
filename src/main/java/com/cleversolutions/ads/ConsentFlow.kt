/*
 * Builder-style consent dialog. Set the activity and optional listener first, then call show,
 * which stores the chosen consent and reports the outcome on dismissal.
 */
package com.cleversolutions.ads

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cleversolutions.ads.android.CAS

/** Asks the user for consent: Accept / Decline set CAS.settings.setUserConsent(1 / 2). */
class ConsentFlow {
    private var activity: Activity? = null
    private var dismissListener: ((Int) -> Unit)? = null

    fun withUIContext(activity: Activity) = apply { this.activity = activity }

    fun withDismissListener(listener: (Int) -> Unit) = apply { dismissListener = listener }

    fun show() {
        var status = 0
        // Without an activity, show returns quietly: no dialog appears and the listener is not
        // called.
        AlertDialog.Builder(activity ?: return)
            .setTitle("Privacy")
            .setMessage("May the ads use your data to show you ads that suit you?")
            .setPositiveButton("Accept") { _, _ -> status = 1 }
            .setNegativeButton("Decline") { _, _ -> status = 2 }
            .setOnDismissListener {
                // Dismissing without pressing a button, by the back key or a touch outside, leaves
                // status 0. The stored consent is then untouched, but the listener still receives
                // 0.
                if (status != 0) CAS.settings.setUserConsent(status)
                dismissListener?.invoke(status)
            }
            .show()
    }
}
