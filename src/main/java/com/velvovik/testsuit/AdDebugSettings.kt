/*
 * Holds debug state shared across the process: one price formatter and the flag that suppresses
 * the lifecycle dialog.
 */
package com.velvovik.testsuit

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object AdDebugSettings {
    /**
     * Uses an English '.' separator and at most 4 fraction digits, so 1.23456 is formatted as
     * "1.2346".
     */
    val priceFormat = DecimalFormat(
        "#.#",
        DecimalFormatSymbols.getInstance(Locale.ENGLISH)
    ).apply { maximumFractionDigits = 4 }

    var debugEnabled = false
}
