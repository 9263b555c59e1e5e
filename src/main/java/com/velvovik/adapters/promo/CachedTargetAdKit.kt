/*
 * Wraps a creative's settings with cache entries and the state used to decide whether the ad can
 * be shown. Entries are looked up by a type bit, created on demand and attached to this kit before
 * their state is read. applyKit copies new settings once per pending cycle. On the first call, or
 * once delay minutes have passed, it also resets entry codes and impression caps.
 * checkAvailability combines the screen filters with each requested entry's status and returns
 * either this kit with code 1 or a reason code.
 */
package com.velvovik.adapters.promo

class CachedTargetAdKit(
    alias: String,
    suffix: String
) : TargetAdKit(alias, suffix) {

    /**
     * Property initializers run before this body, so isPending is already true and applyKit copies
     * every field of kit.
     */
    constructor(kit: TargetAdKit): this(kit.alias, kit.suffix) {
        applyKit(kit)
    }

    /**
     * Transient, so Java serialization does not store it. It makes applyKit copy settings only
     * once until setPending(true) is called.
     */
    @Transient
    private var isPending = true

    var age = 0

    private val entries: ArrayList<CacheEntry> = ArrayList()

    fun getEntries(): ArrayList<CacheEntry> = entries

    /**
     * Three impression caps, each set to Short.MIN_VALUE whenever applyKit resets them.
     */
    var caps: ShortArray = ShortArray(3) { Short.MIN_VALUE }
        private set

    /**
     * Minute timestamp of the last cap reset. Zero forces a reset on the first applyKit.
     */
    private var lastMinute = 0L

    fun isEventsReady(): Boolean {
        entries.forEach { entry ->
            if (entry.getEvent()?.getRoot() != null) return false
        }
        return true
    }

    fun isInstalled(): Boolean {
        // A code of -2 on the first entry marks the app as installed; an empty list gives false.
        return entries.firstOrNull()?.getCode() == -2
    }

    fun isEntryReady(type: Int): Boolean {
        // Unlike getOrCreateEntry, this creates no entry, so an unknown type just reports not
        // ready.
        val entry = findEntry(type) ?: return false
        entry.attach(this)
        entry.status()
        return entry.isReady()
    }

    fun findEntry(type: Int): CacheEntry? {
        entries.forEach { entry ->
            if (entry.getType() == type) return entry
        }
        return null
    }

    fun getOrCreateEntry(type: Int): CacheEntry {
        var entry = findEntry(type)
        if (entry == null) {
            entry = CacheEntry().also { it.setType(type) }
            entries.add(entry)
        }
        entry.attach(this)
        entry.status()
        return entry
    }

    fun applyKit(kit: TargetAdKit) {
        if (isPending) {
            isPending = false
            icon = kit.icon
            title = kit.title
            promo = kit.promo
            video = kit.video
            playable = kit.playable
            delay = kit.delay
            hits = kit.hits
            langs = kit.langs
            banner_url = kit.banner_url
            inter_url = kit.inter_url
            reward_url = kit.reward_url
            screen = kit.screen
            age = 0

            // Time in minutes
            val now = System.currentTimeMillis() / 60000L
            // With the default delay of 1440, lastMinute 1000 and now 2441, 2440 < 2441, so the
            // caps are reset. A negative delay resets only on the first call.
            if (lastMinute == 0L || (delay >= 0 && lastMinute + delay < now)) {
                // Installed entries keep their -2 code, so isInstalled stays true.
                if (!isInstalled()) setStateCode(0)

                lastMinute = now
                for (i in caps.indices) {
                    caps[i] = Short.MIN_VALUE
                }
                debugLog("Reset impression cap for $alias$suffix")
            }
        }
    }

    fun setPending(state: Boolean) {
        isPending = state
    }

    fun addObserver(type: Int, observer: CacheObserver) {
        val entry = getOrCreateEntry(type)
        entry.observe(observer)
    }

    fun removeObserver(type: Int, observer: CacheObserver) {
        val entry = findEntry(type)
        entry?.getEvent()?.remove(observer)
    }

    fun removeObserverFromAll(observer: CacheObserver) {
        entries.forEach { entry ->
            entry.getEvent()?.remove(observer)
        }
    }

    fun setStateCode(code: Int) {
        debugLog("Cache state set to code $code for $alias$suffix")
        entries.forEach { entry ->
            entry.setCode(code)
            entry.attach(this)
        }
    }

    fun resetWithCode(code: Int) {
        debugLog("Cache deleted and set code $code for $alias$suffix")
        if (entries.isEmpty()) {
            // Ensures there is at least a type-1 entry to hold the code.
            entries.add(CacheEntry().also { it.setType(1) })
        }
        entries.forEach { entry ->
            entry.attach(this)
            if (entry.getCode() != code) {
                entry.reset()
                entry.setCode(code)
            }
        }
    }

    fun expire() {
        debugLog("Too old cache deleted: $alias$suffix with age $age")
        // alias, suffix, delay, hits and screen are kept.
        icon = null
        title = null
        promo = null
        video = null
        playable = null
        langs = null
        banner_url = null
        inter_url = null
        reward_url = null

        entries.forEach { entry ->
            if (entry.getCode() != 0) {
                entry.reset()
                entry.setCode(0)
            }
        }
        entries.clear()
    }

    fun checkAvailability(type: Int, needReady: Boolean): CacheResult {
        // These screen checks run only when screen is non-zero and CacheSettings.isAllowed accepts
        // type with flag 4 or 8.
        if (screen != 0) {
            if (CacheSettings.isAllowed(type, 4) ||
                CacheSettings.isAllowed(type, 8)
            ) {
                if (!DeviceFilter.isDeviceSupported(screen)) {
                    return CacheResult(
                        target = null,
                        code = 6,
                        msg = "Device type not supported"
                    )
                }

                // Wrong orientation
                if (!DeviceFilter.isOrientationSupported(screen)) {
                    return CacheResult(
                        target = null,
                        code = 3,
                        msg = "Orientation not supported"
                    )
                }
            }
        }

        var debugInfo = " "
        var neededTypes = type
        entries.forEach { entry ->
            entry.attach(this)
            val code = entry.getCode()

            if (code == -2) return CacheResult(
                target = null,
                code = 6,
                msg = "Already installed"
            )

            // An entry counts as requested when all of its bits are in neededTypes. With
            // neededTypes 6, entries of type 2 and 4 match but type 1 does not.
            if ((entry.getType() and neededTypes) == entry.getType()) {
                // Requested
                val msg = entry.status()
                if (!msg.isNullOrEmpty()) {
                    debugInfo += "${entry.getName()} $msg|"
                    // A failing entry's bit is cleared. For type 6 and a message from the type-2
                    // entry, neededTypes becomes 4 and the check goes on with type 4 alone.
                    neededTypes = neededTypes xor entry.getType()
                } else if (needReady && !entry.isReady()) {
                    return CacheResult(
                        target = null,
                        code = 3,
                        msg = "${entry.getName()} Not ready"
                    )
                }
            }
        }
        // For type 3 with a failing type-2 entry, neededTypes is 1, so the type-1 entry alone is
        // not enough and the collected messages are returned.
        if (neededTypes == 0 || neededTypes == 1) {
            debugLog("Invalid cache for $alias$suffix")
            return CacheResult(
                target = null,
                code = 3,
                msg = debugInfo
            )
        }
        return CacheResult(
            target = this,
            code = 1,
            msg = ""
        )
    }
}
