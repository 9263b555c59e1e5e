/*
 * Stores each entry's content as a file in the app cache directory and downloads it when it is
 * missing. resolveFile maps the entry type to a file name. download runs a chain of guards before
 * posting one DownloadTask to the IO handler, and onDownloaded clears that task. validate sets the
 * entry code from whether the file passes fileCheck, but only while no download is running.
 */
package com.velvovik.adapters.promo

import android.util.Log
import com.velvovik.sdk.base.CASHandler
import java.io.File

open class FileCache : CacheLayer {

    /**
     * Allows one download per instance: download returns early while this task is unfinished.
     */
    private var task: DownloadTask? = null
    /**
     * A new request is refused before this wall-clock time, which is set 20 seconds after each
     * accepted request.
     */
    private var nextRequestTime = 0L

    override fun load(target: CacheEntry, logger: CacheLogger): Any? {
        return null
    }

    override fun resolveFile(target: CacheEntry): File? {
        // Only types 1, 2 and 4 map to a file; other types return null without changing the entry
        // code.
        val ext = when (target.getType()) {
            1 -> ".icon"
            2 -> ".texture"
            4 -> ".mp4"
            else -> return null
        }

        var path: File? = null
        val kit = target.getKit()
        if (kit != null) {
            try {
                val context = CacheSettings.getContextService()?.contextOrNull
                val cacheDir = File(context?.cacheDir, "/targetadcache/")
                cacheDir.mkdirs()
                path = File(
                    cacheDir,
                    kit.alias + (if (kit.suffix == "+0") "" else kit.suffix) + ext
                )
            } catch (e: SecurityException) {
                Log.e("CASTargetAds", "Get path" + e.localizedMessage)
            } catch (e: Throwable) {
                Log.e("CASTargetAds", "Catched ", e)
            }
        }

        // This also runs when the kit is null or an exception was caught, which marks the entry
        // with code -1.
        if (path == null) {
            target.setCode(-1)
        }
        return path
    }

    override fun onDownloaded(target: CacheEntry, binary: ByteArray?) {
        task = null
    }

    override fun download(target: CacheEntry, logger: CacheLogger) {
        val path = target.getFile()
        if (path == null) {
            target.setResult(-1, "Cache path is NULL", null)
            return
        }

        if (!CASHandler.isNetworkConnected()) {
            target.setResult(2, null, null)
            return
        }

        if (task?.isFinished() == false) {
            logger.info("Cache still loading and wait are done.")
            return
        }
        val now = System.currentTimeMillis()
        if (nextRequestTime > now) {
            target.setResult(5, "Request cannot be so often. Please wait.", null)
            return
        }
        val kit = target.getKit()
        if (kit == null) {
            target.setResult(-1, "Cache App is NULL", null)
            return
        }
        // Set only after the earlier guards pass, so offline or refused requests do not start the
        // 20-second wait.
        nextRequestTime = now + 20000

        var src = kit.getContent(target.getType())
        // Empty or default content falls back to a URL built from alias, suffix and an extension.
        // Only types 2 and 4 have this fallback.
        if (src.isNullOrEmpty() || src == TargetAdKit.default_content) {
            val ext = when (target.getType()) {
                2 -> ".jpg"
                4 -> ".mp4"
                else -> {
                    target.setResult(-1, "Not supported cache " + target.getName(), null)
                    return
                }
            }
            src = "https://promo-data.example/Data/HomeVideoAd/${kit.alias}${kit.suffix}$ext"
        }
        if (!src.startsWith("http")) {
            src = "https://$src"
        }
        try {
            task = DownloadTask(src, path, target, logger).also {
                CASHandler.postIO(it)
            }
        } catch (e: Throwable) {
            Log.e("CASTargetAds", "Catched ", e)
            target.setResult(-1, e.localizedMessage, null)
            task = null
        }
    }

    override fun validate(target: CacheEntry): String? {
        if (target.getCode() == -1) {
            return "Invalid"
        }
        // True when there is no task or the task has finished, so a file is never checked while it
        // is still downloading.
        if (task?.isFinished() != false) {
            val path = resolveFile(target)
            if (path != null && CacheEntry.fileCheck.isValid(path)) {
                target.setCode(1)
            } else if (target.isReady()) {
                debugLog("validContent: ${target.getName()} set Ready but file not found $path")
                target.setCode(0)
            }
        }
        return null
    }

    override fun delete(target: CacheEntry) {
        try {
            val file = target.getFile()
            if (file != null && file.exists()) {
                debugLog("delete cache ${target.getName()} content: $file")
                file.delete()
            }
        } catch (e: Throwable) {
            Log.e("CASTargetAds", "Catched delete cached ${target.getName()}", e)
        }
        // The code is set to 0 even when deleting the file threw.
        target.setCode(0)
    }
}
