/*
 * Holds one creative's settings: a source for each type, the title, timing, languages, click URLs
 * and a screen filter. parseKit reads them from the mediation settings JSON with Gson. For empty
 * settings it returns the shared "any" kit. It rejects a kit with no alias or title, or one whose
 * language list lacks the device language.
 */
package com.velvovik.adapters.promo

import android.os.Build
import android.text.Html
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.NotFoundIDException
import com.google.gson.Gson
import java.io.Serializable
import java.util.Locale

open class TargetAdKit(
    var alias: String = "",
    var suffix: String = "",
    var icon: String? = null,
    var title: String? = null,
    var promo: String? = null,
    var video: String? = null,
    var playable: String? = null,
    var delay: Int = 24 * 60,
    var hits: Short = 1,
    var langs: Array<String>? = null,
    var banner_url: String? = null,
    var inter_url: String? = null,
    var reward_url: String? = null,
    var screen: Int = 0
) : Serializable {

    companion object {
        private val any = TargetAdKit("any")
        const val any_alias = "any"
        const val default_content = "default"

        val anyKit: TargetAdKit
            get() = any

        @Throws(NotFoundIDException::class)
        fun parseKit(info: MediationInfo): TargetAdKit {
            return if (info.settings.isEmpty()) {
                any
            } else {
                val kit = Gson().fromJson<TargetAdKit>(
                    info.settings,
                    TargetAdKit::class.java
                )
                if (kit.alias.isEmpty()) throw NotFoundIDException("App alias")
                if (kit.title.isNullOrEmpty()) throw NotFoundIDException("Title")

                kit.langs?.let { langs ->
                    if (langs.isNotEmpty()) {
                        // With langs ["en", "de"], an English device passes and any other language
                        // throws.
                        val currentLang = Locale.getDefault().language.lowercase(Locale.ENGLISH)
                        if (!langs.contains(currentLang))
                            throw Exception("Creative doesn't support $currentLang language")
                    }
                    // Cleared after the check, even when the list was empty.
                    kit.langs = null
                }
                kit
            }
        }
    }

    fun getContent(type: Int): String? {
        // Type bits 1, 2, 4 and 8 pick a source. Combined bits such as 6 return null.
        return when (type) {
            1 -> icon
            2 -> promo
            4 -> video
            8 -> playable
            else -> null
        }
    }

    val isPlayable: Boolean get() = false

    val isPromo: Boolean get() = !promo.isNullOrEmpty()

    val isVideo: Boolean get() = !video.isNullOrEmpty()

    val realTitle: String
        get() {
            // HTML markup is stripped, using the legacy mode flag from API 24 on.
            if (title.isNullOrEmpty()) return ""
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(this.title, Html.FROM_HTML_MODE_LEGACY).toString()
            else
                @Suppress("DEPRECATION") Html.fromHtml(this.title).toString()
        }

    val isAny: Boolean
        get() = alias == any_alias

}
