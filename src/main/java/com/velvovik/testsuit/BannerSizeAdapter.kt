/*
 * Spinner adapter that lists seven banner sizes and maps between spinner positions and AdSize
 * values for one CASBannerView. getSizeIndex finds the position matching the banner's current
 * size. onItemSelected builds the chosen size, applies it to the banner and passes the new and
 * previous sizes to the listener, but only when the size actually changed. Adaptive and thin sizes
 * are computed from the screen width in dp.
 */
package com.velvovik.testsuit

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView

class BannerSizeAdapter(
    context: Context,
    private val banner: CASBannerView,
    private val listener: (AdSize, AdSize) -> Unit
) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_spinner_dropdown_item,
    arrayOf(
        "320x50",
        "728x90",
        "300x250",
        "Adaptive Portrait",
        "Adaptive Landspace",
        "Thin Portrait",
        "Thin Landscape"
    )
), AdapterView.OnItemSelectedListener {

    /**
     * Returns the screen width in dp when the current orientation equals target, otherwise the
     * height. For example, a portrait screen of 1080x2340 px at density 2.75 with target landscape
     * gives 2340/2.75, which truncates to 850.
     */
    private fun getDpSize(target: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        val value =
            if (orientation == target) displayMetrics.widthPixels else displayMetrics.heightPixels
        return (value / displayMetrics.density).toInt()
    }

    private val orientation: Int
        get() = context.resources.configuration.orientation

    fun getSizeIndex(): Int {
        val size = banner.getSize()
        // Adaptive and inline positions follow the current orientation rather than how the size
        // was built, so an adaptive size built for landscape reads as 3 while the device is in
        // portrait.
        return if (size.isAdaptive()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
        } else if (size.isInline()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) 5 else 6
        } else if (size == AdSize.LEADERBOARD) {
            1
        } else if (size == AdSize.MEDIUM_RECTANGLE) {
            2
        } else 0
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val current = banner.getSize()
        val newSize = when (position) {
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            3 -> AdSize.getAdaptiveBanner(context, getDpSize(Configuration.ORIENTATION_PORTRAIT))
            4 -> AdSize.getAdaptiveBanner(context, getDpSize(Configuration.ORIENTATION_LANDSCAPE))
            5 -> AdSize.getInlineBanner(getDpSize(Configuration.ORIENTATION_PORTRAIT), 32)
            6 -> AdSize.getInlineBanner(getDpSize(Configuration.ORIENTATION_LANDSCAPE), 32)
            else -> AdSize.BANNER
        }
        // Skips setSize and the listener when the selected position already matches the banner's
        // size.
        if (newSize != current) {
            banner.setSize(newSize)
            listener(newSize, current)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
