/*
 * Listens to ad events for one ad type, writing each event to Logcat and a toast and recording
 * which lifecycle events occurred as bits in eventFlags. For each shown ad it builds an info
 * string from the network, price and creative id, puts it in a TextView and saves it to
 * SharedPreferences so restoreAdInfo can show it again later. attachInfoView supplies the context
 * that toasts and dialog rebuilds use. enable() sets the marker bit, so that restoreAdInfo opens
 * the lifecycle dialog. While that dialog is open, each event replaces it with a fresh one showing
 * the new bits. Either dialog button clears the flags.
 */
package com.velvovik.testsuit

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView

class AdDebugger(private val adType: AdType) : AdPaidCallback, AdViewListener,
    DialogInterface.OnClickListener {

    /**
     * Bit layout: 1 is the enabled marker, 2 is Shown, 4 is Impression (revenue paid), 8 is Click,
     * 16 is Completed, 32 is Closed and 64 is Failed.
     */
    private var eventFlags = 0
    private var context: Context? = null
    private var infoView: TextView? = null
    private var dialog: AlertDialog? = null

    private fun applyEventFlags(value: Int) {
        eventFlags = value
        // While no dialog is open, events only accumulate bits. An open dialog is rebuilt from the
        // stored context, so this path needs attachInfoView to have run.
        if (value == 0 || dialog == null) return

        showLifecycleDialog(context!!)
    }

    private fun logMessage(message: String, showLong: Boolean = false) {
        Log.w("CAS", "[Debugger] $message")
        Toast.makeText(
            context,
            message,
            if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Builds strings such as "Net(bid:$1.25) Id:x". Accuracy 0 gives "floor", 1 gives "bid", and
     * any other value omits the price.
     */
    private fun showAdInfo(ad: AdStatusHandler) {
        val sb = StringBuilder()
        sb.append(ad.getNetwork())

        // Price accuracy: 0 is a floor price, 1 is a bid price
        when (ad.getPriceAccuracy()) {
            0 -> {
                sb.append("(floor:$")
                sb.append(AdDebugSettings.priceFormat.format(ad.getCpm()))
                sb.append(")")
            }
            1 -> {
                sb.append("(bid:$")
                sb.append(AdDebugSettings.priceFormat.format(ad.getCpm()))
                sb.append(")")
            }

            else -> {
                sb.append("(unknown $)")
            }
        }

        val creativeIdentifier = ad.getCreativeIdentifier()
        if (creativeIdentifier != null) {
            sb.append(" Id:")
            sb.append(creativeIdentifier)
        }

        val info = sb.toString()
        // The key is per ad type ("ad_" plus its flag), so each tab keeps its own last info.
        context?.getSharedPreferences("casTestSuitLastInfo", Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("ad_${adType.toFlag()}", info)
            ?.apply()
        infoView?.text = info
    }

    private fun showLifecycleDialog(context: Context) {
        val names = arrayOf("Shown", "Impression", "Click", "Completed", "Closed", "Failed")
        // Item index i reads mask 1 shl (i+1), so index 0 maps to 2 (Shown) and index 5 to 64
        // (Failed). The marker bit 1 is never displayed. For example, eventFlags=35 checks Shown
        // and Closed.
        val flags = BooleanArray(6) { bit ->
            val value = eventFlags and (1 shl (bit + 1))
            value != 0
        }

        // Dismissing the previous dialog keeps at most one open. The items get no listener, so the
        // checkmarks only report what happened.
        dialog?.dismiss()
        dialog = AlertDialog
            .Builder(context)
            .setTitle("Ads lifecycle")
            .setMultiChoiceItems(names, flags, null)
            .setPositiveButton("OK", this)
            .setNegativeButton("Don't show again", this)
            .show()
    }

    fun enable(): AdDebugger {
        applyEventFlags(1)
        return this
    }

    /**
     * Shows "Not found" when no info has been saved for this type. The dialog opens only if some
     * bit is set and "Don't show again" has not been chosen. Otherwise the flags are cleared.
     */
    fun restoreAdInfo(context: Context) {
        infoView?.text = context.getSharedPreferences(
            "casTestSuitLastInfo",
            Context.MODE_PRIVATE
        )
            .getString("ad_${adType.toFlag()}", "Not found")

        if (eventFlags != 0 && !AdDebugSettings.debugEnabled) {
            showLifecycleDialog(context)
        } else {
            applyEventFlags(0)
        }
    }

    /**
     * Stores the context first, because later toasts and dialog rebuilds use it.
     */
    fun attachInfoView(context: Context, infoParent: ViewGroup) {
        this.context = context
        val view = TextView(context)
        infoView = view
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.setTextIsSelectable(true)
        infoParent.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        restoreAdInfo(context)
    }

    /**
     * A paid revenue callback counts as the Impression event.
     */
    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        applyEventFlags(eventFlags or 4)
        showAdInfo(ad)
    }

    override fun onAdViewClicked(view: CASBannerView) {
        logMessage("AdView Clicked")
    }

    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        logMessage("AdView Failed: ${error.getMessage()}", true)
    }

    override fun onAdViewLoaded(view: CASBannerView) {
        logMessage("AdView Loaded")
    }

    override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {
        showAdInfo(info)
        logMessage("AdView Shown ${info.getNetwork()}")
    }

    /**
     * Both buttons close the dialog and reset the flags. The negative button also sets the global
     * flag, which stops restoreAdInfo from showing the dialog for every ad type.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_NEGATIVE)
            AdDebugSettings.debugEnabled = true

        dialog?.dismiss()
        this.dialog = null
        applyEventFlags(0)
    }

    override fun onClicked() {
        applyEventFlags(eventFlags or 8)
        logMessage("${adType.name} Ad Clicked")
    }

    override fun onClosed() {
        applyEventFlags(eventFlags or 32)
        logMessage("${adType.name} Ad Closed")
    }

    override fun onComplete() {
        applyEventFlags(eventFlags or 16)
        logMessage("${adType.name} Ad Completed")
    }

    /**
     * Failures use a long toast so the error message stays readable.
     */
    override fun onShowFailed(message: String) {
        applyEventFlags(eventFlags or 64)
        logMessage("${adType.name} Show failed: $message", true)
    }

    override fun onShown(ad: AdStatusHandler) {
        applyEventFlags(eventFlags or 2)
        logMessage("${adType.name} Ad Shown ${ad.getNetwork()}")
    }
}
