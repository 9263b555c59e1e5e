/*
 * Helpers that connect the mediation layer to the Google Mobile Ads SDK. They build ad requests
 * from privacy and targeting settings, check the form of a placement id, translate load errors
 * into mediation error codes and forward revenue from paid events. Each helper keeps no state and
 * works only through the agent or unit it is called on.
 */
package com.velvovik.adapters.admob

import com.cleversolutions.ads.AdError
import android.os.Bundle
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError

/**
 * The privacy extras share one bundle, which is attached only if at least one flag was set. A
 * consent value of null, as opposed to false, adds nothing. The content URL is set only when it is
 * 1 to 511 characters long.
 */
internal fun MediationUnit.createAdRequestBuilder(): AdRequest.Builder {
    val builder = AdRequest.Builder()
    var extrasCount = 0
    val extras = Bundle(2)
    if (privacySettings.hasConsentGDPR("AdMob") == false) {
        extras.putString("npa", "1")
        extrasCount++
    }
    if (privacySettings.isOutSaleCCPA("AdMob") == true) {
        extras.putInt("rdp", 1)
        extrasCount++
    }
    if (extrasCount > 0) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }

    CAS.targetingOptions.keywords?.forEach(builder::addKeyword)
    CAS.targetingOptions.contentUrl?.let {
        if (it.isNotEmpty() && it.length < 512) {
            builder.setContentUrl(it)
        }
    }
    builder.setHttpTimeoutMillis(15000)
    return builder
}

internal fun MediationAgent.isPlacementPath(): Boolean
        = placementId.startsWith('/')

/**
 * For network errors and no-fill codes, only the mediation code is passed and the SDK message is
 * dropped. Any code not listed here is reported as an internal error with its message.
 */
internal fun MediationAgent.reportLoadError(error: LoadAdError) {
    when(error.code) {
        AdRequest.ERROR_CODE_INVALID_REQUEST -> onAdFailedToLoad(
            error.message, AdError.CODE_CONFIGURATION_ERROR
        )
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> onAdFailedToLoad(
            error.message, AdError.CODE_INTERNAL_ERROR
        )
        AdRequest.ERROR_CODE_NETWORK_ERROR -> onAdFailedToLoad(
            AdError.CODE_NO_CONNECTION
        )
        AdRequest.ERROR_CODE_NO_FILL -> onAdFailedToLoad(
            AdError.CODE_NO_FILL
        )
        AdRequest.ERROR_CODE_APP_ID_MISSING,
        AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH,
        AdRequest.ERROR_CODE_INVALID_AD_STRING -> onAdFailedToLoad(
            error.message, AdError.CODE_CONFIGURATION_ERROR
        )
        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> onAdFailedToLoad(
            AdError.CODE_NO_FILL
        )
        else -> onAdFailedToLoad(
            error.message, AdError.CODE_INTERNAL_ERROR
        )
    }
}

internal fun reportRevenue(agent: MediationAgent, value: AdValue) {
    // An exact value is reported only for USD with a nonzero precision type. For example,
    // 2,500,000 micros become 2.5, and precision type 3 passes flag 1 while any other passes 0.
    // Otherwise revenue is reported with no value.
    if (value.currencyCode == "USD" && value.precisionType != 0) {
        agent.onAdRevenuePaid(
            value.valueMicros / 1e6, if (value.precisionType == 3) 1 else 0
        )
    } else {
        agent.onAdRevenuePaid()
    }
}
