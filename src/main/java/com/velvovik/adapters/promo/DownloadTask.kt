/*
 * Fetches one content over HTTP with fixed timeouts and writes it to the entry's file. The bytes
 * or the failure are then handed to CacheEntry.setResult on the main thread.
 */
package com.velvovik.adapters.promo

import com.velvovik.sdk.base.CASHandler
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads src into file on an IO thread, then ends the entry's download on the main thread. */
class DownloadTask(
    private val src: String,
    private val file: File,
    private val entry: CacheEntry,
    private val logger: CacheLogger
) : Runnable {

    /**
     * Written on the IO thread and read from other threads, so it is volatile.
     */
    @Volatile
    private var finished = false

    fun isFinished(): Boolean = finished

    override fun run() {
        var error: String? = null
        val binary = try {
            val connection = URL(src).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            try {
                // Any status other than 200 is a failure, including a redirect the connection did
                // not follow.
                if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
                connection.inputStream.use { it.readBytes() }.also { file.writeBytes(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any exception from a malformed URL, a non-HTTP connection, the network or the file
            // write ends here. The partial file is deleted and the result is null.
            error = "Download failed: $e"
            file.delete()
            logger.error("${entry.getName()} $error $src")
            null
        }
        if (binary != null) logger.info("${entry.getName()} downloaded $src to $file")
        finished = true
        CASHandler.main {
            // Code 1 marks the entry ready and 4 marks the download as failed; finished is already
            // true when this runs.
            entry.setResult(if (binary == null) 4 else 1, error, binary)
        }
    }
}
