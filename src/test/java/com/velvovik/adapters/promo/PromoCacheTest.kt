/*
 * Runs a loopback HTTP server that answers every path with one 4x4 PNG, and builds promo kits from
 * JSON whose icon and video point at it. Each cache result is awaited through the kit's observers.
 * One test checks downloaded files, read-back and expiry. The other checks parse refusals, a kit
 * refused by its screen setting, reset entries and codes, and a download with no network.
 */
package com.velvovik.adapters.promo

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import com.sun.net.httpserver.HttpServer
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.NotFoundIDException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PromoCacheTest {
    /**
     * The same bytes are served for the video, so the cached ".mp4" holds PNG data; only its
     * length is checked.
     */
    private val png = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
    /**
     * Port 0 lets the system pick a free port, which url reads back after binding.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val url get() = "http://127.0.0.1:${server.address.port}"
    private val context: Context get() = ServiceLocator.appContext.getContext()

    @Before
    fun setUp() {
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        ServiceLocator.attachContext(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop(0)

    private fun parse(json: String) = TargetAdKit.parseKit(MediationInfo("Promo", "id", json))

    /**
     * The cache file name joins alias and suffix; for example "game" and "+1" give "game+1.mp4".
     */
    private fun kit(alias: String, extra: String = "") = CachedTargetAdKit(parse(
        """{"alias":"$alias","suffix":"+1","title":"T","icon":"$url/i.png","video":"$url/v.mp4"$extra}"""))

    /**
     * Polls up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
     * posted results are delivered. If nothing arrives, result!! throws and the test fails.
     */
    private fun await(kit: CachedTargetAdKit, type: Int): CacheResult {
        var result: CacheResult? = null
        kit.addObserver(type) { result = it }
        for (i in 0 until 250) {
            ShadowLooper.idleMainLooper()
            if (result != null) break
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun downloadsAndReadsBack() {
        val kit = kit("game", ""","screen":5""")
        // Type 4 is the video entry and type 1 the icon, as the file extension and the Bitmap
        // read-back show; code 1 marks a finished download.
        val video = await(kit, 4)
        assertEquals(1, video.code)
        assertSame(kit, video.target)
        val file = File(context.cacheDir, "targetadcache/game+1.mp4")
        assertTrue(file.length() > 0)
        assertEquals(file, kit.findEntry(4)!!.getFile())
        assertEquals(1, kit.checkAvailability(4, true).code)
        assertSame(kit, kit.checkAvailability(4, true).target)

        assertEquals(1, await(kit, 1).code)
        assertEquals(4, (kit.findEntry(1)!!.load() as Bitmap).width)
        assertTrue(kit.findEntry(1)!!.isReady())

        // Expiry drops the icon, every entry and the cached file on disk.
        kit.expire()
        assertNull(kit.icon)
        assertTrue(kit.getEntries().isEmpty())
        assertFalse(file.exists())
    }

    @Test
    @Suppress("DEPRECATION")
    fun refusals() {
        // A kit lacking alias or title is rejected with NotFoundIDException, and an unknown
        // language code makes parsing fail.
        assertTrue(runCatching { parse("""{"title":"T"}""") }.exceptionOrNull() is NotFoundIDException)
        assertTrue(runCatching { parse("""{"alias":"a"}""") }.exceptionOrNull() is NotFoundIDException)
        assertTrue(runCatching { parse("""{"alias":"a","title":"T","langs":["zz"]}""") }.isFailure)
        assertEquals(6, kit("tab", ""","screen":2""").checkAvailability(4, false).code)

        val kit = kit("again")
        assertEquals(1, await(kit, 4).code)
        // Resetting a finished entry makes the next observer see code 5 instead of 1.
        kit.findEntry(4)!!.reset()
        assertEquals(5, await(kit, 4).code)

        // After resetWithCode, availability answers 6 at once, while the observer receives the
        // given code, -2.
        kit.resetWithCode(-2)
        assertEquals(6, kit.checkAvailability(4, false).code)
        assertEquals(-2, await(kit, 4).code)

        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        // With no active network the download ends with code 2. The finally block restores the
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            val offline = kit("offline")
            assertEquals(2, await(offline, 4).code)
            assertEquals(2, offline.findEntry(4)!!.getCode())
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network)
        }
    }
}
