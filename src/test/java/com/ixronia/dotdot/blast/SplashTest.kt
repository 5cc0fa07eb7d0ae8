/*
 * Robolectric tests for the splash flow and the application start-up, run against a local
 * GameServer whose URL is passed through the "blast.server" system property. Each test sets that
 * property, or points it at a closed port. It then calls RuntimeEnvironment.getApplication() to
 * create the lazily loaded application, seeds the stored user id in KvStore and drives
 * SplashActivity through runSplash until it starts the next screen. The assertions read back what
 * start-up stored in KvStore, DataStore, LocalCache and the AppLovin settings, and which request
 * names the server recorded. tearDown stops any server and clears the property, so each test
 * starts with no server configured.
 */
package com.ixronia.dotdot.blast

import SelsaBex.AdManager
import SelsaBex.KvStore
import com.applovin.sdk.AppLovinSdk
import com.ixronia.dotdot.blast.activity.SplashActivity
import data.DataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import repository.LocalCache
import server.GameServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashTest {
    /**
     * Set by the tests that start a server so tearDown can stop it; it stays null in the
     * unreachable-server test, where the ?. call skips stop.
     */
    private var server: GameServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("blast.server")
    }

    /** Opens the splash and waits for the screen it starts; returns that screen's class name. */
    private fun runSplash(): Pair<SplashActivity, String> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The condition is checked after every looper pass, and also keeps the intent in next
        // because the shadow hands each started intent out once; assertTrue fails the test if
        // nothing started within ten seconds.
        assertTrue(idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null })
        return splash to next!!.component!!.className
    }

    @Test
    fun loginConvertAndUserDataAreStoredThenTheGameOpens() {
        val server = startServer(GameServer(adEcpm = 2.5, adIpu = 4, currency = "IDR", symbols = "Rp")).also { server = it }
        // Called after startServer so that the application, created lazily under @LazyApplication,
        // is built with the property already pointing at this server.
        RuntimeEnvironment.getApplication()
        // An empty stored id sends the splash down the login path; aStoredUserIdSendsNoLogin
        // stores a non-empty id and expects no login request.
        KvStore.instance.put("dotdotblastR_UID", "")
        val (splash, opened) = runSplash()

        assertEquals(Blast::class.java.name, opened)
        assertTrue(splash.isFinishing)
        val uid = KvStore.instance.get("dotdotblastR_UID", String::class.java)!!
        // single() also asserts that exactly one user exists on the server, so only one login
        // happened.
        assertEquals(server.users.keys.single(), uid)
        assertEquals(server.users[uid]!!.regTime, KvStore.instance.get("dotdotblastR_TIME", Long::class.java))
        assertEquals(2.5, KvStore.instance.get("ad_ecpm", Double::class.java)!!, 0.0)
        assertEquals(4, KvStore.instance.get("ad_ipu", Int::class.java))
        assertTrue(KvStore.instance.get("dotdotblastC_SEASON_ID", Int::class.java)!! > 0)
        assertTrue(KvStore.instance.get("dotdotblastC_RESET_TIME", Int::class.java)!! > 0)
        assertEquals("IDR", KvStore.instance.get("dotdotblastcurrency", String::class.java))
        assertEquals(true, KvStore.instance.get("dotdotblastC_IS_NEW", Boolean::class.java))
        assertEquals("Rp", DataStore.userInfo()!!.symbols)
        assertEquals(uid, AppLovinSdk.getInstance(splash).settings.userIdentifier)
        // containsAll checks only that these requests arrived, not their order or how often.
        assertTrue(server.requests.containsAll(listOf("login", "convert", "userData", "occur")))
    }

    @Test
    fun theGameOpensWhenTheServerCannotBeReached() {
        // ServerSocket(0) binds a free port and use closes it at once, so the URL names a port
        // with nothing listening, and the splash must still open Blast.
        System.setProperty("blast.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        RuntimeEnvironment.getApplication()
        KvStore.instance.put("dotdotblastR_UID", "")
        assertEquals(Blast::class.java.name, runSplash().second)
    }

    @Test
    fun aStoredUserIdSendsNoLogin() {
        val server = startServer().also { server = it }
        RuntimeEnvironment.getApplication()
        KvStore.instance.put("dotdotblastR_UID", "u-stored")
        runSplash()
        assertFalse(server.requests.contains("login"))
        assertTrue(server.requests.contains("convert"))
    }

    @Test
    fun theMainProcessStartsAdsAndStoresLanguageAndCountry() {
        val server = startServer().also { server = it }
        // AdManager is one object for the whole run, so its caches and Adjust flag are cleared
        // before checking that start-up loads ads afresh.
        resetAdManager()
        HostProcess().use {
            RuntimeEnvironment.getApplication()
        }
        assertTrue(AppLovinSdk.getInstance(null).isInitialized)
        // Ads load in the background, so idleUntil waits until both format keys are cached.
        assertTrue(idleUntil { AdManager.adInfoCache.keys == setOf("Interstitial", "Rewarded") })
        assertEquals(2, server.requests.count { it == "getBatchId" })
        assertEquals("en", LocalCache.getLanguage())
        assertEquals("US", LocalCache.getCountry())
    }

    @Test
    fun anotherProcessStartsNoAdsAndStoresNoLocale() {
        val server = startServer().also { server = it }
        // Empty locale values are stored first so the test can tell whether start-up wrote new
        // ones.
        KvStore.instance.put("dotdotblastR_LANGUAGE", "")
        KvStore.instance.put("dotdotblastR_COUNTRY", "")
        // Without a HostProcess the reported pid is not a process named after the package, so the
        // application takes its non-main path.
        RuntimeEnvironment.getApplication()
        // There is nothing to wait on here, so a fixed sleep gives any background request time to
        // reach the server before its absence is asserted.
        Thread.sleep(300)
        assertFalse(server.requests.contains("getBatchId"))
        assertEquals("", LocalCache.getLanguage())
        assertEquals("", LocalCache.getCountry())
    }
}
