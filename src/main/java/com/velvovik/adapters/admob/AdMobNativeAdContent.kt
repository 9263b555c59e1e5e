/*
 * Adapts an AdMob NativeAd to the mediation native content model. The constructor copies the text,
 * icon, rating and store assets and works out the media fields. createAdChoicesContentView and
 * createMediaContentView supply views for the layout. trackView binds the asset views of a
 * CASNativeView onto a NativeAdView. destroy releases the ad; after that, trackView throws and
 * createMediaContentView falls back to the base implementation.
 */
package com.velvovik.adapters.admob

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

internal class AdMobNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        icon = ad.icon?.drawable
        iconUri = ad.icon?.uri
        starRating = ad.starRating
        advertiser = ad.advertiser
        store = ad.store
        price = ad.price
        adLabel = "Ad"
        hasMediaContent = false
        // When media content exists, it supplies the aspect ratio, video flag and main image.
        // Otherwise the first image, if any, is used.
        val mediaContent = ad.mediaContent
        if (mediaContent != null) {
            mediaContentAspectRatio = mediaContent.aspectRatio
            hasVideoContent = mediaContent.hasVideoContent()
            hasMediaContent = true
            mediaImage = mediaContent.mainImage
        } else {
            ad.images.firstOrNull()?.let { image ->
                mediaImage = image.drawable
                mediaImageUri = image.uri
                hasMediaContent = true
            }
            mediaImage?.let {
                // A drawable with intrinsic size 300 by 150 gives a ratio of 2.0.
                mediaContentAspectRatio = it.intrinsicWidth.toFloat() / it.intrinsicHeight
            }
        }
        // hasVideoContent can only have been set in the media content branch above.
        mediaContentHeightRequired = if (hasVideoContent) 120 else 0
    }

    override fun createAdChoicesContentView(context: Context): View {
        val view = AdChoicesView(context)
        // Builds a 20 dp square in pixels: at density 2.0 this is 40 px, and at 1.5 it is 30 px.
        val size = (20f * context.resources.displayMetrics.density).roundToInt()
        view.layoutParams = FrameLayout.LayoutParams(size, size)
        return view
    }

    override fun createMediaContentView(context: Context): View {
        val mediaContent = nativeAd?.mediaContent
        if (mediaContent != null) {
            return MediaView(context).apply {
                setMediaContent(mediaContent)
            }
        }
        return super.createMediaContentView(context)
    }

    override fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun trackView(view: CASNativeView) {
        // After destroy the ad is null, and tracking fails with UnsupportedOperationException.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()
        val adView = NativeAdView(view.context)
        // insertContainer receives both the NativeAdView and the CASNativeView. Each asset view
        // the layout provides is then registered on the NativeAdView, and missing ones are
        // skipped.
        insertContainer(adView, view)

        view.headlineView?.let {
            adView.headlineView = it
        }
        view.bodyView?.let {
            adView.bodyView = it
        }
        view.callToActionView?.let {
            adView.callToActionView = it
        }
        view.iconView?.let {
            adView.iconView = it
        }
        view.advertiserView?.let {
            adView.advertiserView = it
        }
        view.storeView?.let {
            adView.storeView = it
        }
        view.priceView?.let {
            adView.priceView = it
        }
        view.starRatingView?.let {
            adView.starRatingView = it
        }
        // Only the first child of the AdChoices container is checked. It is registered only if it
        // is an AdChoicesView, such as the one createAdChoicesContentView returns.
        view.adChoicesView?.getChildAt(0)?.let {
            if (it is AdChoicesView) adView.adChoicesView = it
        }
        // The media slot's first child is registered as a MediaView or an ImageView according to
        // its type, and any other view is ignored.
        view.mediaView?.getChildAt(0)?.let {
            when (it) {
                is MediaView -> adView.mediaView = it
                is ImageView -> adView.imageView = it
            }
        }
        // setNativeAd runs only after every available asset view has been assigned.
        adView.setNativeAd(nativeAd)
    }
}
