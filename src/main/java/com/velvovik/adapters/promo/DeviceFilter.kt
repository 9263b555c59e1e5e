/*
 * Checks a kit's screen mask against the current device type and orientation.
 */
package com.velvovik.adapters.promo

import android.content.res.Configuration

/** TargetAdKit.screen bits: 1 phone, 2 tablet, 4 portrait, 8 landscape; no bit of a pair allows both. */
object DeviceFilter {
    fun isDeviceSupported(screen: Int): Boolean {
        val config = config() ?: return true
        // A smallest width of 600 dp or more counts as a tablet, so screen 5 fails on a 720 dp
        // device because 5 and 2 is 0. Without a configuration, both checks allow the ad.
        return (screen and 3) == 0 || (screen and (if (config.smallestScreenWidthDp >= 600) 2 else 1)) != 0
    }

    fun isOrientationSupported(screen: Int): Boolean {
        val config = config() ?: return true
        // Any orientation other than landscape, including undefined, is treated as portrait.
        val bit = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 4
        return (screen and 12) == 0 || (screen and bit) != 0
    }

    private fun config(): Configuration? =
        CacheSettings.getContextService()?.contextOrNull?.resources?.configuration
}
