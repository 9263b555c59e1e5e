/*
 * Events a banner view reports to the app: load, failure, click, and presentation with the shown
 * ad's details.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView)
    fun onAdViewFailed(view: CASBannerView, error: AdError)
    fun onAdViewClicked(view: CASBannerView)
    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler)
}
