/*
 * Naming interface for components, and a logger that writes the given text followed by the
 * exception's message at error level.
 */
package com.velvovik.internal

import android.util.Log

interface NamedComponent {
    fun getName(): String
}

object ErrorLogger {
    fun log(error: Throwable, message: String, tag: String, cause: Throwable?) {
        Log.e(tag, message + error.message, cause)
    }
}
