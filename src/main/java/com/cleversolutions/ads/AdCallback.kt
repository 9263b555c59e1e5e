/*
 * Callback contracts for ads. Show events have empty defaults, so an implementer overrides only
 * the ones it needs. Revenue reports and load results must be implemented.
 */
package com.cleversolutions.ads

interface AdCallback {
    fun onShown(ad: AdStatusHandler) {}
    fun onShowFailed(message: String) {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}

interface AdPaidCallback : AdCallback {
    fun onAdRevenuePaid(ad: AdStatusHandler)
}

interface LoadAdCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdError)
}
