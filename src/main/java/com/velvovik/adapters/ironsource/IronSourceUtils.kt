/*
 * Helpers that turn IronSource types and callbacks into calls on the mediation agents. A top-level
 * weak activity reference is shared through setActivityRef and getActivityRef. Integer ids become
 * IronSource ad units and banner sizes. Impression data becomes revenue reports, and IronSource
 * errors become load failures. handleImpression only reports when the impression's ad unit matches
 * the agent's ad type, and adds network and instance details for InstanceAwareAgent.
 */
package com.velvovik.adapters.ironsource

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Held weakly, so this holder does not keep the activity alive; star-projected, so any referent
 * type is accepted. It stays null until setActivityRef is called.
 */
private var activityRef: WeakReference<*>? = null

fun setActivityRef(ref: WeakReference<*>?) {
    activityRef = ref
}

fun getActivityRef() = activityRef

/**
 * Only 1, 2, 4 and 8 are mapped; any other value, including 0, throws NotImplementedError, so
 * callers must pass one of these.
 */
fun Int.toAdUnit(): IronSource.AD_UNIT {
    return when (this) {
        2 -> IronSource.AD_UNIT.INTERSTITIAL
        4 -> IronSource.AD_UNIT.REWARDED_VIDEO
        1 -> IronSource.AD_UNIT.BANNER
        8 -> IronSource.AD_UNIT.NATIVE_AD
        else -> {
            throw NotImplementedError()
        }
    }
}

/**
 * Any sizeId other than 1 or 2 falls back to the standard BANNER size, for example 0 or 3.
 */
fun MediationBannerAgent.toBannerSize(): ISBannerSize {
    return when (sizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }
}

fun MediationAgent.handleImpression(impression: ImpressionData) {
    // An impression without an ad unit is ignored and reports nothing.
    val impressionUnitId = impression.adUnit ?: return
    // Only the agent's side is lowercased, so the match is a case-sensitive prefix test against
    // the lowercased enum name; an ad unit in upper case never matches.
    val isMatchingUnit = impressionUnitId.startsWith(adType.name.lowercase())
    if (isMatchingUnit) {
        if (this is InstanceAwareAgent) {
            // A null ad network becomes an empty string, which toDisplayNetworkName maps to
            // "IronSource".
            setNetworkName(impression.adNetwork.orEmpty().toDisplayNetworkName())
            setInstanceId(impression.instanceId)
        }
        // Missing revenue is reported as 0.0 rather than skipping the report.
        onAdRevenuePaid(
            impression.revenue ?: 0.0,
            toPrecisionCode(impression.precision)
        )
    }
}

// Maps IronSource error codes to the mediation load error codes
fun MediationAgent.handleLoadError(cause: IronSourceError?) {
    // A missing cause or code is reported with the fixed "Null error" message, before the code
    // lookup runs.
    if (cause == null || cause.errorCode == null) {
        onAdFailedToLoad("Null error", AdError.CODE_INTERNAL_ERROR)
        return
    }
    // Arms are tested top to bottom and the first match wins. For example, code 999 with message
    // "X" matches no group and is reported as "X Code: 999".
    when (cause.errorCode) {
        in setOf(509, 1024, 1035, 606, 1058, 1158, 510) -> {
            onAdFailedToLoad(AdError.CODE_NO_FILL)
        }
        520 -> {
            onAdFailedToLoad(AdError.CODE_NO_CONNECTION)
        }
        524,
        526 -> {
            onAdFailedToLoad(1004)
        }
        604 -> {
            onAdFailedToLoad("Frequency capped", AdError.CODE_INTERNAL_ERROR, 10000)
        }
        1057 -> {
            onAdFailedToLoad("Expired ads", 1001, 0)
        }
        in setOf(508, 600, 601, 602, 603, 607, 1010) -> {
            onAdFailedToLoad("Not initialized", AdError.CODE_INTERNAL_ERROR, 10000)
        }
        in setOf(527, 501, 502, 505, 506, 615, 616, 1020, 1021, 1029, 1031) -> {
            onAdFailedToLoad(cause.errorMessage, AdError.CODE_CONFIGURATION_ERROR)
        }
        else -> {
            onAdFailedToLoad(cause.errorMessage + " Code: " + cause.errorCode, AdError.CODE_INTERNAL_ERROR)
        }
    }
}

/**
 * Lowercasing with Locale.ENGLISH keeps the match independent of the device locale. Any name not
 * listed, including an empty one, becomes "IronSource".
 */
fun String.toDisplayNetworkName(): String {
    return when (lowercase(Locale.ENGLISH)) {
        "admob" -> "AdMob"
        "facebook" -> "Facebook"
        "fyber" -> "DTExchange"
        "unityads" -> "Unity"
        "hyprmx" -> "HyprMX"
        "vungle" -> "Vungle"
        "smaato" -> "Smaato"
        else -> "IronSource"
    }
}

// Bid precision is reported as 1, any other precision as 0
fun toPrecisionCode(precision: String): Int {
    // The comparison is exact and case-sensitive, so "bid" yields 0.
    return if (precision == "BID") 1 else 0
}
