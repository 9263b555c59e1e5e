/*
 * Base of every network ad unit. The load side keeps cached, lastError and retryTime and reports
 * each outcome to the owning Waterfall; the show side stores the show's callback and forwards
 * shown, click, complete, close and failure events to it. Revenue goes to the callback when it is
 * an AdPaidCallback and to ServiceLocator for logging. Subclasses implement requestAd and showAd,
 * then call the matching on... methods as the network answers.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import androidx.annotation.Nullable;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdPaidCallback;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.velvovik.internal.content.AdRevenueInfo;
import com.velvovik.internal.impl.Waterfall;
import com.velvovik.internal.services.ContextService;
import com.velvovik.internal.services.PrivacyService;
import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.sdk.base.CASHandler;
import com.velvovik.sdk.nativead.NativeAdContent;

/** One network's ad unit: loads for the waterfall that owns it and shows to the callback of the show. */
public abstract class MediationAgent implements AdStatusHandler, MediationUnit {
    private final String placementId;
    private AdType adType = AdType.Interstitial;
    private String network = "";
    private String creativeIdentifier;
    private double cpm;
    /**
     * Stays 2 until onAdRevenuePaid(double, int) stores the network's precision.
     */
    private int priceAccuracy = 2;
    /**
     * When true, neither onAdShown nor a banner's create reports revenue; the network has to call
     * onAdRevenuePaid itself.
     */
    private boolean waitForPayments;
    private boolean showWithoutNetwork = true;
    private boolean cached;
    /**
     * Wall-clock ms before which canRequest is false; 0 lets a new agent be requested at once.
     */
    private long retryTime;
    private String lastError;
    /**
     * Set by the Waterfall that lists this agent; while null, load results reach no waterfall.
     */
    private Waterfall waterfall;
    /**
     * Replaced on each show, so events after a second show go only to the second callback.
     */
    private AdCallback callback;

    public MediationAgent(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    @Override
    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    @Override
    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    @Override
    public double getCpm() {
        return cpm;
    }

    @Nullable
    @Override
    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(@Nullable String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public boolean getShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    public void setShowWithoutNetwork(boolean showWithoutNetwork) {
        this.showWithoutNetwork = showWithoutNetwork;
    }

    public void setWaitForPayments(boolean waitForPayments) {
        this.waitForPayments = waitForPayments;
    }

    protected boolean isWaitForPayments() {
        return waitForPayments;
    }

    public void setWaterfall(@Nullable Waterfall waterfall) {
        this.waterfall = waterfall;
    }

    public void setCallback(@Nullable AdCallback callback) {
        this.callback = callback;
    }

    /** False while a delay from the last failed load runs. */
    public boolean canRequest() {
        // A failure at time t with delay 30000 sets retryTime to t + 30000, and the waterfall
        // skips this agent until then; delay 0 allows a request at once.
        return System.currentTimeMillis() >= retryTime;
    }

    public String getStatus() {
        // A cached ad wins over an error, and onAdLoaded clears the error, so the text shows the
        // latest outcome.
        return cached ? "Ready" : lastError != null ? lastError : "Not loaded";
    }

    public ContextService getContextService() {
        return ServiceLocator.INSTANCE.getAppContext();
    }

    public Context getContext() {
        // Throws IllegalStateException while no context is attached.
        return getContextService().getContext();
    }

    public Activity findActivity() {
        Activity activity = getContextService().getActivityOrNull();
        // Throws when there is no activity, or only a finishing or destroyed one.
        if (activity == null) throw new IllegalStateException("Activity not found");
        return activity;
    }

    public boolean isDemo() {
        return ServiceLocator.INSTANCE.isDemoMode();
    }

    public AdsSettings getAdSettings() {
        return CAS.INSTANCE.getSettings();
    }

    @Override
    public PrivacyService getPrivacySettings() {
        return ServiceLocator.INSTANCE.getPrivacy();
    }

    public void warning(String message) {
        Log.w("CAS.AI", network + " " + adType + ": " + message);
    }

    public abstract void requestAd();

    public void requestMainThread() {
        // Returns at once; the hook runs later on the main thread, and its result still comes back
        // through onAdLoaded or onAdFailedToLoad.
        CASHandler.main(this::onRequestMainThread);
    }

    protected void onRequestMainThread() {
    }

    public void onAdLoaded() {
        cached = true;
        lastError = null;
        // The waterfall ignores this unless this agent is its request in flight.
        if (waterfall != null) waterfall.onAgentLoaded(this);
    }

    public void onAdFailedToLoad(int code) {
        // No message and no delay: the text comes from the AdError of the code.
        onAdFailedToLoad(null, code, 0);
    }

    public void onAdFailedToLoad(@Nullable String message, int code) {
        onAdFailedToLoad(message, code, 0);
    }

    /** Fails the load; the agent is not requested again before delay ms. */
    public void onAdFailedToLoad(@Nullable String message, int code, long delay) {
        cached = false;
        lastError = message != null ? message : new AdError(code).getMessage();
        retryTime = System.currentTimeMillis() + delay;
        if (ServiceLocator.INSTANCE.isDebugMode()) warning("Load failed: " + lastError);
        // May request the next agent synchronously inside this call.
        if (waterfall != null) waterfall.onAgentFailed(this, code);
    }

    public boolean isAdCached() {
        return cached;
    }

    public void showAd(Activity activity) {
        onAdNotReadyToShow();
    }

    public void show(Activity activity, @Nullable AdCallback callback) {
        this.callback = callback;
        try {
            // Any throw from showAd becomes a show failure on the callback instead of reaching the
            // caller.
            showAd(activity);
        } catch (Throwable e) {
            onAdFailedToShow(e);
        }
    }

    public void onAdShown() {
        if (callback != null) callback.onShown(this);
        // Without waitForPayments the impression is paid at show time with the current cpm.
        if (!waitForPayments) onAdRevenuePaid();
    }

    public void onAdClicked() {
        if (callback != null) callback.onClicked();
    }

    public void onAdCompleted() {
        if (callback != null) callback.onComplete();
    }

    public void onAdClosed() {
        // A closed ad is used up, so a new load is needed and Waterfall.firstCached no longer
        // finds this agent.
        cached = false;
        if (callback != null) callback.onClosed();
    }

    public void onAdFailedToShow(Throwable error) {
        cached = false;
        if (callback != null) callback.onShowFailed(error.getMessage() != null ? error.getMessage() : error.toString());
    }

    public void onAdNotReadyToShow() {
        cached = false;
        if (callback != null) callback.onShowFailed(new AdError(AdError.CODE_NOT_READY).getMessage());
    }

    public void onAdRevenuePaid() {
        if (callback instanceof AdPaidCallback) ((AdPaidCallback) callback).onAdRevenuePaid(this);
        // Logged under the ad type's name, with the cpm and accuracy held at this moment.
        ServiceLocator.INSTANCE.trackAdRevenue(new AdRevenueInfo(this), adType.name());
    }

    /** Revenue of one impression in USD; precision 1 is a bid price, 0 a floor. */
    public void onAdRevenuePaid(double revenue, int precision) {
        // Stores the price per thousand: revenue 0.002 USD gives cpm 2.0.
        cpm = revenue * 1000.0;
        priceAccuracy = precision;
        onAdRevenuePaid();
    }

    public void onNativeAdLoaded(NativeAdContent content) {
    }

    public void disposeAd() {
        // Only clears the flag; network objects are released by subclasses.
        cached = false;
    }

    public void destroyMainThread(@Nullable Object target) {
        // A null target posts nothing.
        if (target != null) CASHandler.main(() -> onDestroyMainThread(target));
    }

    protected void onDestroyMainThread(Object target) {
    }
}
