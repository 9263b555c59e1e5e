/*
 * Storage interfaces for cached promo content, plus the observer and result types that carry a
 * download's outcome back to its waiters.
 */
package com.velvovik.adapters.promo

import java.io.File

/** Where an entry's content lives: FileCache keeps a file, BitmapCache also a Bitmap. */
interface CacheLayer {
    fun load(target: CacheEntry, logger: CacheLogger): Any?
    fun resolveFile(target: CacheEntry): File?
    fun onDownloaded(target: CacheEntry, binary: ByteArray?)
    /**
     * CacheEntry.observe calls this only when validate returned null and the entry is neither
     * ready nor installed.
     */
    fun download(target: CacheEntry, logger: CacheLogger)
    fun validate(target: CacheEntry): String?
    fun delete(target: CacheEntry)
}

interface CacheLogger {
    fun info(msg: String)
    fun error(msg: String)
}

fun interface CacheObserver {
    fun onCacheResult(result: CacheResult)
}

data class CacheResult(val target: CachedTargetAdKit?, val code: Int, val msg: String?)
