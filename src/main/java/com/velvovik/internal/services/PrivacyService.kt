/*
 * Keeps the GDPR consent and CCPA status in memory, reading each from the SDK's prefs on first
 * use; the setters change memory only, and report writes a value to the prefs.
 */
package com.velvovik.internal.services

/** The user's privacy choices, kept in the SDK's prefs; -1 while not set. */
class PrivacyService {
    private var userConsent = -1
    private var ccpaStatus = -1
    private var taggedAudience = 0

    private fun read(key: String) = ServiceLocator.appContext.getContextOrNull()
        ?.let { PrefsProvider.getPrefs(it).getInt(key, -1) } ?: -1

    fun getUserConsent(): Int {
        if (userConsent < 0) userConsent = read("privacy_gdpr")
        return userConsent
    }

    fun setUserConsent(value: Int) {
        userConsent = value
    }

    fun getCcpaStatus(): Int {
        if (ccpaStatus < 0) ccpaStatus = read("privacy_ccpa")
        return ccpaStatus
    }

    fun setCcpaStatus(value: Int) {
        ccpaStatus = value
    }

    fun getTaggedAudience() = taggedAudience

    fun setTaggedAudience(value: Int) {
        taggedAudience = value
    }

    fun report(value: Int, key: String) {
        ServiceLocator.appContext.getContextOrNull()?.let {
            PrefsProvider.getPrefs(it).edit().putInt(key, value).apply()
        }
    }

    /** Null while the user made no choice. */
    fun hasConsentGDPR(net: String): Boolean? = when (getUserConsent()) {
        // Only 1 and 2 are choices; any other value, -1 included, maps to null.
        1 -> true
        2 -> false
        else -> null
    }

    fun isOutSaleCCPA(net: String): Boolean? = when (getCcpaStatus()) {
        1 -> true
        2 -> false
        else -> null
    }
}
