// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

/** An image only: the stand-in has no video. */
public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public float getAspectRatio() {
        // Fixed ratio, unlike the SDK's media-based one.
        return 16f / 9f;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
