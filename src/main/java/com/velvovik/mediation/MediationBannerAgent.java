/*
 * Banner form of an agent: fixes the ad type to Banner, holds the requested size, reports revenue
 * when the view reaches the screen, and builds FrameLayout params from the size in dp converted to
 * pixels.
 */
package com.velvovik.mediation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdType;

public abstract class MediationBannerAgent extends MediationAgent {
    private AdSize size = AdSize.BANNER;

    public MediationBannerAgent(String placementId) {
        super(placementId);
        setAdType(AdType.Banner);
    }

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    /** 0 banner, 1 leaderboard, 2 medium rectangle */
    public int getSizeId() {
        if (size.equals(AdSize.LEADERBOARD)) return 1;
        // Any size other than the two named ones, custom sizes included, maps to 0.
        return size.equals(AdSize.MEDIUM_RECTANGLE) ? 2 : 0;
    }

    @Nullable
    public abstract View getView();

    /** The loaded view is on screen: the impression. */
    public void create() {
        // Reports revenue only; no shown callback is sent from here.
        if (!isWaitForPayments()) onAdRevenuePaid();
    }

    public void pause() {
    }

    public void resume() {
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        // Fixed width and height of the size, centered in the parent.
        return new FrameLayout.LayoutParams(toPixels(size.getWidth()), toPixels(size.getHeight()), Gravity.CENTER);
    }

    public FrameLayout.LayoutParams createAdaptiveLayout() {
        // Fills the parent's width and keeps only the size's height.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(size.getHeight()), Gravity.CENTER);
    }

    private int toPixels(int dp) {
        // 50 dp at density 2.75 is 137.5, rounded to 138 px; needs an attached context.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
