/*
 * Describes a banner size in dp with a mode tag that separates fixed, adaptive and inline sizes.
 * Equality and hashing use width, height and mode together, so an adaptive 320x50 does not equal
 * BANNER.
 */
package com.cleversolutions.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, 0);
    public static final AdSize LEADERBOARD = new AdSize(728, 90, 0);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, 0);

    private final int width;
    private final int height;
    // 0 standard, 1 adaptive, 2 inline
    private final int mode;

    private AdSize(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    /**
     * Width is the smaller of maxWidthDp and the screen width in dp, which is pixels divided by
     * density. For example, a 1080 px screen at density 2.625 gives 411 dp, so maxWidthDp 800
     * yields 411x50. A 1024 dp tablet with maxWidthDp 800 yields 800x90.
     */
    public static AdSize getAdaptiveBanner(Context context, int maxWidthDp) {
        int width = Math.min(maxWidthDp, (int) (context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density));
        return new AdSize(width, width >= 728 ? 90 : 50, 1);
    }

    public static AdSize getInlineBanner(int widthDp, int maxHeightDp) {
        // Height is raised to at least 32 dp: maxHeightDp 20 gives 32, while 250 stays 250.
        return new AdSize(widthDp, Math.max(32, maxHeightDp), 2);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return mode == 1;
    }

    public boolean isInline() {
        return mode == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSize)) return false;
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height && mode == other.mode;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 3 + mode;
    }
}
