package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView

/** The assets of a loaded native ad, as the network gave them. */
open class NativeAdContent {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var icon: Drawable? = null
    var iconUri: Uri? = null
    var starRating: Double? = null
    var advertiser: String? = null
    var store: String? = null
    var price: String? = null
    var adLabel: String? = null
    var hasMediaContent = false
    var hasVideoContent = false
    var mediaContentAspectRatio = 0f
    var mediaImage: Drawable? = null
    var mediaImageUri: Uri? = null
    var mediaContentHeightRequired = 0

    /**
     * Null adds no AdChoices slot in CASNativeView.
     */
    open fun createAdChoicesContentView(context: Context): View? = null

    open fun createMediaContentView(context: Context): View =
        ImageView(context).apply { setImageDrawable(mediaImage) }

    /**
     * Releases nothing by default. Networks override it to free their own resources.
     */
    open fun destroy() {}

    /** Registers the rendered view with the network, for impressions and clicks. */
    open fun trackView(view: CASNativeView) {}
}
