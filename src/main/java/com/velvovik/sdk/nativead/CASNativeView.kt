/*
 * Builds a native ad's layout in code: setNativeAd clears the view and stacks one view per present
 * asset in a vertical column, its only child, keeping each in a public field so a network can
 * register them or insertContainer can move them.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/** Renders a native ad: one view a slot, filled from the content by setNativeAd. */
class CASNativeView(context: Context) : FrameLayout(context) {
    var headlineView: TextView? = null
    var bodyView: TextView? = null
    var callToActionView: Button? = null
    var iconView: ImageView? = null
    var advertiserView: TextView? = null
    var storeView: TextView? = null
    var priceView: TextView? = null
    var starRatingView: RatingBar? = null
    var adChoicesView: FrameLayout? = null
    var mediaView: FrameLayout? = null

    fun setNativeAd(content: NativeAdContent) {
        // Clears views from earlier content, so calling this again re-renders instead of stacking.
        removeAllViews()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Adds the view to the column and returns it, so each slot can be configured and kept in
        // one expression.
        fun <T : View> add(view: T): T = view.also { column.addView(it) }
        // A null asset adds no view and sets its field to null, so no stale view from earlier
        // content stays in a field.
        fun text(value: String?) = value?.let { add(TextView(context).apply { text = it }) }
        // Fixed order down the column: ad choices, icon, headline, advertiser, body, rating,
        // media, store, price, call to action.
        adChoicesView = content.createAdChoicesContentView(context)?.let { choices ->
            add(FrameLayout(context)).apply { addView(choices) }
        }
        iconView = content.icon?.let { add(ImageView(context)).apply { setImageDrawable(it) } }
        headlineView = text(content.headline)
        advertiserView = text(content.advertiser)
        bodyView = text(content.body)
        starRatingView = content.starRating?.let { add(RatingBar(context)).apply { rating = it.toFloat() } }
        mediaView = if (content.hasMediaContent) {
            // Without an override the media view is an ImageView of mediaImage.
            add(FrameLayout(context)).apply { addView(content.createMediaContentView(context)) }
        } else null
        storeView = text(content.store)
        priceView = text(content.price)
        callToActionView = content.callToAction?.let { add(Button(context)).apply { text = it } }
        // The column is this view's only child, which insertContainer later moves into the
        // network's container.
        addView(column)
    }
}
