/*
 * Drives AdManager through a running app against a local GameServer. It covers preloading both ad
 * types with server batch ids, retrying failed loads and batch id requests, reporting shows to a
 * listener and to the server, and starting Adjust once the stored eCPM and show-count thresholds
 * are met. Each test calls startApp first, which seeds KvStore as a login would and then boots the
 * application. The static revenue, failLoads and failShows settings on MaxFullscreenAd steer every
 * ad the tests load, so tearDown restores them. Private AdManager fields are reached by reflection
 * to reset state.
 */
package com.ixronia.dotdot.blast

import SelsaBex.AdManager
import SelsaBex.AdShowListener
import SelsaBex.KvStore
import com.adjust.sdk.Adjust
import com.applovin.mediation.ads.MaxFullscreenAd
import com.applovin.sdk.AppLovinSdk
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager
import com.sun.net.httpserver.HttpServer
import data.DataStore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import ralneDex.TeaCipher
import report.batchIdMissing
import server.GameServer
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdsTest {
    /**
     * Set by startApp, which every test calls first; tearDown reads it unconditionally.
     */
    private lateinit var server: GameServer

    /** Starts the app in its main process, as the host would, against the server stand-in. */
    private fun startApp(adEcpm: Double = 0.0, adIpu: Int = 0) {
        // The thresholds go to GameServer and are also written to KvStore below, so they are in
        // place before the application starts.
        server = startServer(GameServer(adEcpm = adEcpm, adIpu = adIpu))
        // what an earlier login stored
        KvStore.instance.put("ad_ecpm", adEcpm)
        KvStore.instance.put("ad_ipu", adIpu)
        // Show eCPM and count start at zero, so the threshold checks count only this test's shows.
        KvStore.instance.put("ad_show_ecpm", 0.0)
        KvStore.instance.put("ad_show_count", 0)
        // A registration time of now keeps the user inside the three-day window after which
        // BlastApiTest shows events stop being sent.
        DataStore.saveUserInfo(UI(regTime = System.currentTimeMillis()))
        // With LazyApplication ON the application is only created by this getApplication call,
        // which is why the KvStore writes above come first and are seen by its start-up.
        HostProcess().use { RuntimeEnvironment.getApplication() }
        loginNewUser()
    }

    /**
     * The MaxFullscreenAd settings and the server property are static and outlive a test, so they
     * are reset here to keep one test's failures or revenue out of the next.
     */
    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("blast.server")
        MaxFullscreenAd.revenue = 0.0
        MaxFullscreenAd.failLoads = false
        MaxFullscreenAd.failShows = false
    }

    private fun ready(type: String) = idleUntil { AdManager.hasReadyAd(type) }

    /**
     * Server ad events are JSON objects whose eP object holds the ev name; this keeps the eP
     * objects whose ev equals event, in the server's list order.
     */
    private fun adEvents(event: String) = server.adEvents.map { it.getAsJsonObject("eP") }.filter { it.get("ev").asString == event }

    /** Shows an ad of the type from an activity; returns what the listener heard. */
    private fun show(type: String): List<String> {
        val heard = mutableListOf<String>()
        val listener = object : AdShowListener {
            override fun onDisplayed(batchId: String?, revenue: Double) { heard += "displayed $batchId $revenue" }
            override fun onHidden(batchId: String?) { heard += "hidden $batchId" }
            override fun onFailed(message: String?) { heard += "failed $message" }
        }
        // A fresh Blast activity is built on every call, so each show has its own host activity.
        val activity = Robolectric.buildActivity(Blast::class.java).setup().get()
        // Any type other than the exact string Rewarded goes to showInterstitial.
        if (type == "Rewarded") AdManager.showRewarded(activity, listener) else AdManager.showInterstitial(activity, listener)
        // Idling the main looper runs the callbacks posted there, so heard already holds them when
        // returned.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return heard
    }

    private fun field(name: String) = adManagerField(name)

    /**
     * Clearing adjustInitialized lets the threshold check start Adjust again in the same process.
     */
    private fun resetAdjust() = field("adjustInitialized").setBoolean(AdManager, false)

    /**
     * Also called mid-test to drop cached ads between scenarios.
     */
    @Before
    fun resetAds() = resetAdManager()

    @Test
    fun theAppsStartPreloadsBothTypesWithBatchIdsAndRetriesFailedLoads() {
        startApp()
        // startApp must leave the AppLovin SDK initialised.
        assertTrue(AppLovinSdk.getInstance(null).isInitialized)
        assertTrue(ready("Interstitial") && ready("Rewarded"))
        assertTrue(idleUntil { adEvents("ad_load").size == 2 })
        // Maps each event's at to its bi; a second event for the same type would replace the first
        // in the map.
        val loads = adEvents("ad_load").map { it.get("at").asString to it.get("bi").asString }.toMap()
        // Each type's cached batch id must be the one its ad_load event carried to the server.
        assertEquals(AdManager.adInfoCache["Interstitial"]!!.batchId, loads["Interstitial"])
        assertEquals(AdManager.adInfoCache["Rewarded"]!!.batchId, loads["Rewarded"])
        assertFalse(batchIdMissing().get())

        // a failed load reports ad_error and retries after 2 s with a new batch id
        MaxFullscreenAd.failLoads = true
        // With loads failing, this show uses the already cached Rewarded ad, and the reload after
        // it fails.
        show("Rewarded")
        // Dropping the cache entry keeps hasReadyAd false while the retry waits.
        AdManager.adInfoCache.remove("Rewarded")
        assertTrue(idleUntil { adEvents("ad_error").isNotEmpty() })
        assertFalse(AdManager.hasReadyAd("Rewarded"))
        MaxFullscreenAd.failLoads = false
        // The count taken now lets the retry's one extra batch id request be told apart.
        val requests = server.requests.count { it == "getBatchId" }
        // After 1.9 s no new request has gone out, but by 2.1 s one has and the ad is ready, so
        // the retry delay lies between those two times.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertEquals(requests, server.requests.count { it == "getBatchId" })
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(ready("Rewarded"))
        assertEquals(requests + 1, server.requests.count { it == "getBatchId" })
        // a failed batch id request is retried after the same backoff
        resetAds()
        // The port comes from a socket closed at once, so nothing listens there and the batch id
        // request fails.
        System.setProperty("blast.server", "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}")
        AdManager.preload("Interstitial")
        // A task scheduled later on the main looper shows the retry is pending.
        assertTrue(idleUntil { shadowOf(android.os.Looper.getMainLooper()).nextScheduledTaskTime > Duration.ZERO })
        startServer(server)
        // Advancing 2 s runs that retry after the server is started again, and it must leave an
        // Interstitial ready.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ready("Interstitial"))

        // a server that gives no batch id: ad_error with an empty batch id, and the flag is set
        val errors = mutableListOf<String>()
        // This server answers every path with code 200 and an encrypted empty JSON object, so a
        // batch id request succeeds yet carries no id.
        val noIds = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        noIds.createContext("/") { exchange ->
            val request = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // Only bodies posted to paths ending in poster are kept; the lock is needed because
            // the handler runs on the server's thread while the test reads the list.
            if (exchange.requestURI.path.endsWith("poster")) synchronized(errors) { errors += request }
            val body = """{"code":200,"message":"ok","data":"${TeaCipher.encryptText("{}")}"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        noIds.start()
        try {
            System.setProperty("blast.server", "http://127.0.0.1:${noIds.address.port}")
            AdManager.preload("Interstitial")
            // The flag must be set and exactly one poster body received.
            assertTrue(idleUntil { batchIdMissing().get() && synchronized(errors) { errors.size } == 1 })
            // The poster body is JSON whose sign field holds TeaCipher text; decrypted, it must
            // show an empty bi and ev ad_error.
            val sent = TeaCipher.decryptText(com.google.gson.JsonParser.parseString(errors[0]).asJsonObject.get("sign").asString)!!
            assertTrue(sent.contains("\"bi\":\"\"") && sent.contains("\"ev\":\"ad_error\""))
        } finally {
            // stop(0) closes the server at once, and the finally runs even when an assertion
            // fails.
            noIds.stop(0)
        }
    }

    @Test
    fun shownAdsReachTheListenerAndTheServerWithTheirBatchIds() {
        // A revenue of 0.0025 per impression surfaces as 2.5 in both the listener and em, which is
        // the revenue times 1000.
        MaxFullscreenAd.revenue = 0.0025
        startApp()
        assertTrue(ready("Rewarded") && ready("Interstitial"))
        for (type in listOf("Rewarded", "Interstitial")) {
            val batch = AdManager.adInfoCache[type]!!.batchId
            // The listener hears displayed then hidden, both with the batch id cached before the
            // show.
            assertEquals(listOf("displayed $batch 2.5", "hidden $batch"), show(type))
            assertTrue(idleUntil { adEvents("ad_show").any { it.get("bi").asString == batch } })
            val event = adEvents("ad_show").first { it.get("bi").asString == batch }
            // at, mf and em must hold the type, the network name and 2.5.
            assertEquals(listOf(type, "AppLovin", "2.5"), listOf("at", "mf", "em").map { event.get(it).asString })
            assertTrue(ready(type))
            // After a show the type is ready again under a new batch id, so each load gets its
            // own.
            assertNotEquals(batch, AdManager.adInfoCache[type]!!.batchId)
        }
        // One show of each type leaves ad_show_count at 2, so the count is shared across types.
        assertEquals(2, KvStore.instance.get("ad_show_count", Int::class.java))
        // a show that fails is heard once
        MaxFullscreenAd.failShows = true
        // With shows failing, the listener hears one failed message and no displayed or hidden.
        for (type in listOf("Rewarded", "Interstitial")) assertEquals(listOf("failed Not shown"), show(type))

        // nothing cached: the show fails and a load starts
        resetAds()
        // After resetAds nothing is cached, so the show fails with cache not found and a load
        // starts anyway.
        assertEquals(listOf("failed cache not found"), show("Rewarded"))
        assertTrue(ready("Rewarded"))
        // a cached entry whose ad is gone: the show fails and the ad reloads
        (field("rewardedAds").get(AdManager) as MutableMap<*, *>).clear()
        // Emptying rewardedAds leaves the cache entry but no ad, which gives Ad not Ready followed
        // by a reload.
        assertEquals(listOf("failed Ad not Ready"), show("Rewarded"))
        assertTrue(ready("Rewarded"))
    }

    @Test
    fun adjustStartsByTheThresholdsAndItsAttributionIsReportedAndSentWithAdEvents() {
        MaxFullscreenAd.revenue = 0.003
        startApp(adEcpm = 2.0, adIpu = 2)
        // Adjust.config is compared by identity to tell whether Adjust was configured after this
        // point.
        val before = Adjust.config
        assertTrue(ready("Rewarded"))
        show("Rewarded")
        // One show at 3.0 eCPM passes 2.0, but the count of 1 is under 2, so Adjust has not
        // started.
        assertSame(before, Adjust.config)
        assertTrue(ready("Rewarded"))
        show("Rewarded")
        // The second show brings the count to 2 with the eCPM still above 2.0, so both thresholds
        // are met and Adjust starts.
        assertNotSame(before, Adjust.config)

        // Once started, the attribution network is reported once to the server as an impute with
        // ev ad_show and tN Organic, and is stored under ad_adjust_network.
        assertTrue(idleUntil { server.imputes.size == 1 })
        assertEquals("ad_show", server.imputes[0].get("ev").asString)
        assertEquals("Organic", server.imputes[0].get("tN").asString)
        assertEquals("Organic", KvStore.instance.get("ad_adjust_network", String::class.java))
        val revenues = Adjust.trackedAdRevenues.size
        val mbridge = MBridgeRevenueManager.tracked.size
        assertTrue(ready("Rewarded"))
        show("Rewarded")
        // The next show is tracked with Adjust at the raw 0.003, not scaled by 1000, and once with
        // MBridgeRevenueManager.
        assertEquals(revenues + 1, Adjust.trackedAdRevenues.size)
        assertEquals(0.003, Adjust.trackedAdRevenues.last().revenue!!, 0.0)
        assertEquals(mbridge + 1, MBridgeRevenueManager.tracked.size)
        // That third ad_show event carries the stored network under nw.
        assertTrue(idleUntil { adEvents("ad_show").size == 3 })
        assertEquals("Organic", adEvents("ad_show").last().get("nw").asString)

        // setUserId must reach the AppLovin SDK settings.
        AdManager.setUserId("u-ads")
        assertEquals("u-ads", AppLovinSdk.getInstance(null).settings.userIdentifier)
    }

    @Test
    fun theThresholdRuleDecidesByEcpmByCountOrByBoth() {
        startApp()
        // (eCPM threshold, show threshold, revenue per impression, shows) -> Adjust started
        val cases = listOf(
            listOf(0.0, 0, 0.0005, 1) to true,
            listOf(2.0, 0, 0.001, 3) to false,
            listOf(2.0, 0, 0.0025, 1) to true,
            listOf(0.0, 3, 0.01, 2) to false,
            listOf(0.0, 3, 0.0001, 3) to true,
            listOf(2.0, 2, 0.01, 1) to false,
            listOf(2.0, 2, 0.001, 2) to false,
            listOf(2.0, 2, 0.0025, 2) to true,
        )
        // Each row resets KvStore, revenue, ads and the Adjust flag, then shows the ad the given
        // number of times. Row (2.0, 0, 0.001, 3) stays false: each show is worth 1.0 eCPM, and
        // three of them still do not reach 2.0, so eCPM is not summed across shows. Row (2.0, 2,
        // 0.0025, 2) starts because 2.5 passes 2.0 and the second show meets the count.
        for ((case, starts) in cases) {
            val (ecpm, ipu, revenue, shows) = case
            KvStore.instance.put("ad_ecpm", ecpm as Double)
            KvStore.instance.put("ad_ipu", ipu as Int)
            KvStore.instance.put("ad_show_ecpm", 0.0)
            KvStore.instance.put("ad_show_count", 0)
            MaxFullscreenAd.revenue = revenue as Double
            // resetAds comes before preload, so no ad loaded under the previous row's revenue is
            // shown.
            resetAds()
            AdManager.preload("Rewarded")
            assertTrue(ready("Rewarded"))
            // Clearing the flag after the preload lets only this row's shows decide whether Adjust
            // starts.
            resetAdjust()
            val before = Adjust.config
            repeat(shows as Int) {
                assertTrue(ready("Rewarded"))
                show("Rewarded")
            }
            // The row itself is the assertion message, so a failure names the case.
            assertEquals("$case", starts, before !== Adjust.config)
        }
    }
}
