/*
 * Ad formats, each mapped to a bit flag used in enabled-type masks.
 */
package com.cleversolutions.ads

enum class AdType {
    Banner,
    Interstitial,
    Rewarded;

    /**
     * Banner gives 1, Interstitial 2 and Rewarded 4. Reordering the entries changes these flags.
     */
    fun toFlag(): Int = 1 shl ordinal
}
