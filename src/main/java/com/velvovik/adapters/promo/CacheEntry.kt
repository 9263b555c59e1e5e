package com.velvovik.adapters.promo

import android.util.Log
import java.io.File
import java.io.Serializable

/** One cached content of a kit: type 1 icon, 2 promo image, 4 video.
 * Codes: -2 installed, -1 invalid, 0 none, 1 ready, others an error. */
class CacheEntry : Serializable {

    companion object {
        val fileCheck = FileCheck()

        private val logger = object : CacheLogger {
            override fun info(msg: String) = debugLog(msg)
            override fun error(msg: String) {
                Log.e("CASTargetAds", msg)
            }
        }
    }

    class FileCheck {
        /**
         * A missing path, a directory or an empty file is not valid.
         */
        fun isValid(file: File): Boolean = file.isFile && file.length() > 0
    }

    /** The observers waiting for the download. */
    class Event {
        private val observers = ArrayList<CacheObserver>()

        /**
         * The first observer added, or null when none are waiting.
         */
        fun getRoot(): CacheObserver? = observers.firstOrNull()

        fun add(o: CacheObserver) {
            // An observer added twice is notified only once.
            if (o !in observers) observers.add(o)
        }

        fun remove(o: CacheObserver) {
            observers.remove(o)
        }

        fun fire(result: CacheResult) {
            // Copies and clears before notifying, so observers may add or remove themselves inside
            // the callback.
            val list = ArrayList(observers)
            observers.clear()
            list.forEach { it.onCacheResult(result) }
        }
    }

    private var type = 0
    private var code = 0

    /**
     * Transient fields are lost on deserialization. The kit must be attached again, while the
     * event and layer are recreated on use.
     */
    @Transient
    private var kit: CachedTargetAdKit? = null

    @Transient
    private var event: Event? = null

    @Transient
    private var cache: CacheLayer? = null

    /**
     * Created on first use: icons and promo images use BitmapCache, every other type uses
     * FileCache.
     */
    private val layer: CacheLayer
        get() = cache ?: (if (type == 1 || type == 2) BitmapCache() else FileCache()).also { cache = it }

    fun getType(): Int = type

    fun setType(value: Int) {
        type = value
    }

    fun getCode(): Int = code

    fun setCode(value: Int) {
        code = value
    }

    fun isReady(): Boolean = code == 1

    fun attach(kit: CachedTargetAdKit) {
        this.kit = kit
    }

    fun getKit(): CachedTargetAdKit? = kit

    fun getEvent(): Event? = event

    fun getName(): String = when (type) {
        1 -> "Icon"
        2 -> "Promo"
        4 -> "Video"
        else -> "Content $type"
    }

    fun getFile(): File? = layer.resolveFile(this)

    /** The content read back: a Bitmap for the icon and the promo image. */
    fun load(): Any? = layer.load(this, logger)

    /** Validates the content; a message when it cannot be used. */
    fun status(): String? = layer.validate(this)

    fun reset() {
        layer.delete(this)
    }

    /** Tells the observer at once when ready, installed or invalid; otherwise downloads. */
    fun observe(observer: CacheObserver) {
        val msg = status()
        // Ready, installed and unusable entries answer at once, without queuing the observer or
        // downloading.
        if (isReady() || code == -2 || msg != null) {
            observer.onCacheResult(CacheResult(kit, code, msg))
            return
        }
        (event ?: Event().also { event = it }).add(observer)
        layer.download(this, logger)
    }

    fun setResult(code: Int, msg: String?, binary: ByteArray?) {
        // The code is set before the layer stores the binary and before observers are told.
        this.code = code
        layer.onDownloaded(this, binary)
        event?.fire(CacheResult(kit, code, msg))
    }
}
