/*
 * Opens the SDK's private prefs file and sets bits in its flags value.
 */
package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences

object PrefsProvider {
    fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("com.cleversolutions.ads", Context.MODE_PRIVATE)

    fun setFlags(prefs: SharedPreferences, flag: Int) {
        // ORs the bits in: a stored 1 with flag 4 becomes 5.
        prefs.edit().putInt("flags", prefs.getInt("flags", 0) or flag).apply()
    }
}
