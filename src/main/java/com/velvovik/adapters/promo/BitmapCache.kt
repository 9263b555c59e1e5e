/*
 * Keeps a decoded bitmap for an image entry on top of the file cache. load returns the held bitmap
 * or decodes the file from resolveFile and keeps it; onDownloaded decodes the new bytes of a ready
 * entry, and delete drops the bitmap before the parent removes the file. Because the reference is
 * soft, the runtime may reclaim the bitmap, and the next load then decodes it from disk again.
 */
package com.velvovik.adapters.promo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.FileInputStream
import java.lang.ref.SoftReference

class BitmapCache : FileCache() {

    private var bitmapRef: SoftReference<Bitmap>? = null

    override fun load(target: CacheEntry, logger: CacheLogger): Any? {
        var bitmap = bitmapRef?.get()
        if (bitmap == null) {
            val file = resolveFile(target)
            if (file != null && file.exists()) {
                val path = file.absolutePath
                try {
                    bitmap = FileInputStream(file).use { fileStream ->
                        val decoded = BitmapFactory.decodeStream(fileStream, null, BitmapFactory.Options())
                        if (decoded != null) {
                            logger.info("${target.getName()} Bitmap load in memory successes $path")
                            bitmapRef = SoftReference(decoded)
                        } else {
                            logger.error("${target.getName()} Bitmap load in memory failed $path")
                        }
                        decoded
                    }
                } catch (e: Throwable) {
                    Log.e("CASTargetAds", "Catched Create ${target.getName()} bitmap $path", e)
                }
            }
        }
        return bitmap
    }

    override fun onDownloaded(target: CacheEntry, binary: ByteArray?) {
        if (target.isReady() && binary != null) {
            try {
                BitmapFactory.decodeByteArray(binary, 0, binary.size)?.let { bitmap ->
                    bitmapRef = SoftReference(bitmap)
                }
            } catch (e: Throwable) {
                Log.e("CASTargetAds", "Catched Create ${target.getName()} bitmap", e)
            }
        }
        // Always called, even when decoding fails, so the parent clears its download task.
        super.onDownloaded(target, binary)
    }

    override fun delete(target: CacheEntry) {
        bitmapRef = null
        super.delete(target)
    }
}
