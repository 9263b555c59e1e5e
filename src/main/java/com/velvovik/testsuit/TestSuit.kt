/*
 * Holds process-wide state for the test suite screen: open stores the manager before starting
 * CASTestActivity, and banner holds the screen's banner view while it exists.
 */
package com.velvovik.testsuit

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CASBannerView

object TestSuit {
    var manager: MediationManager? = null
    var banner: CASBannerView? = null

    /** Opens the test suite screen (CASTestActivity) on the manager. */
    @JvmStatic
    fun open(context: Context, manager: MediationManager) {
        this.manager = manager
        val intent = Intent(context, CASTestActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling task for it to join.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
