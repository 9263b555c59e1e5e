/*
 * Adapts an AdMob app open ad to the mediation app open interface. loadAd fetches one ad and maps
 * AdMob load errors to AdError codes. show attaches this object as the full screen and paid event
 * listener, and those AdMob events are forwarded to the current AdPaidCallback. The object also
 * serves as the ad's status, with CPM and accuracy taken from the last paid event. Dismissal or a
 * show failure clears the loaded ad, so isAdAvailable turns false until the next load.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.LoadAdCallback
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationUnit
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AdMobAppOpenAd(
    private val adUnit: String,
    private var callback: AdPaidCallback
) : FullScreenContentCallback(), AppOpenAdAdapter, AdStatusHandler, OnPaidEventListener, MediationUnit {

    override val privacySettings = ServiceLocator.privacy
    private var appOpenAd: AppOpenAd? = null
    private var creativeId: String? = null
    private var revenueCpm = 0.0
    /**
     * Accuracy starts at 2 (unknown) and CPM at 0 until the first paid event.
     */
    private var accuracy = 2

    override fun isAdAvailable() = appOpenAd != null

    override fun loadAd(context: Context, lowerFloor: Boolean, callback: LoadAdCallback?) {
        // The LoadAdCallback parameter shadows the callback field here, so load results go to the
        // caller's listener and not to the show callback.
        AppOpenAd.load(context, adUnit, createAdRequestBuilder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                creativeId = ad.responseInfo.responseId
                callback?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // Network, no fill and invalid request errors get their own codes; any other AdMob
                // code becomes an internal error.
                callback?.onAdFailedToLoad(AdError(when (error.code) {
                    AdRequest.ERROR_CODE_NETWORK_ERROR -> AdError.CODE_NO_CONNECTION
                    AdRequest.ERROR_CODE_NO_FILL -> AdError.CODE_NO_FILL
                    AdRequest.ERROR_CODE_INVALID_REQUEST -> AdError.CODE_CONFIGURATION_ERROR
                    else -> AdError.CODE_INTERNAL_ERROR
                }))
            }
        })
    }

    override fun show(activity: Activity, callback: AdPaidCallback, immersiveMode: Boolean) {
        // The callback is replaced before the availability check, so even the not-ready failure
        // goes to the new callback.
        this.callback = callback
        val ad = appOpenAd ?: return callback.onShowFailed(AdError(AdError.CODE_NOT_READY).message)
        ad.fullScreenContentCallback = this
        ad.onPaidEventListener = this
        ad.setImmersiveMode(immersiveMode)
        ad.show(activity)
    }

    override fun onAdImpression() {
        callback.onShown(this)
    }

    override fun onAdClicked() {
        callback.onClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        appOpenAd = null
        callback.onClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: com.google.android.gms.ads.AdError) {
        appOpenAd = null
        callback.onShowFailed(error.message)
    }

    override fun onPaidEvent(value: AdValue) {
        // valueMicros is the per-impression value in millionths of the currency, so dividing by
        // 1000 gives the price per thousand. For example, 2500 micros becomes a CPM of 2.5.
        revenueCpm = value.valueMicros / 1000.0
        // AdMob precision 3 (precise) becomes bid price 1, and 0 (unknown) stays unknown 2. The
        // estimated and publisher-provided values count as floor price 0.
        accuracy = when (value.precisionType) {
            3 -> 1
            0 -> 2
            else -> 0
        }
        callback.onAdRevenuePaid(this)
    }

    override fun getNetwork() = "AdMob"

    override fun getPriceAccuracy() = accuracy

    override fun getCpm() = revenueCpm

    override fun getCreativeIdentifier() = creativeId
}
