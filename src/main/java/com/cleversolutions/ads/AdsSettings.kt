/*
 * Settings the ads code reads through CAS.settings. Consent and CCPA status are read-only
 * properties, changed only through their setter functions, and the interstitial interval can be
 * restarted on demand.
 */
package com.cleversolutions.ads

interface AdsSettings {
    var mutedAdSounds: Boolean
    var analyticsCollectionEnabled: Boolean
    var bannerRefreshInterval: Int
    val ccpaStatus: Int
    var interstitialInterval: Int
    var trialAdFreeInterval: Long
    val userConsent: Int
    var loadingMode: Int
    var allowInterstitialAdsWhenVideoCostAreLower: Boolean
    var debugMode: Boolean
    var taggedAudience: Int
    var testDeviceIDs: Set<String>
    fun setCcpaStatus(status: Int)
    fun setUserConsent(consent: Int)
    fun restartInterstitialInterval()
}
