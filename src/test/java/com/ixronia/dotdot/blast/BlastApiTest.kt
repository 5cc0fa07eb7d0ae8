/*
 * Calls every BlastApi endpoint against a GameServer that starts each user with a balance of 12,
 * checking what reaches the listener and what the server records. The call helper takes a listener
 * interface and a lambda that hands a listener to an API method, and yields the bean delivered to
 * it; errorOf yields the failure message. Error cases point blast.server at raw HttpServers or a
 * closed port, and tearDown clears that property.
 */
package com.ixronia.dotdot.blast

import SelsaBex.KvStore
import callback.ApplyUserListener
import callback.BatchIdListener
import callback.ChatListListener
import callback.ConvertListener
import callback.LoginListener
import callback.NewRewardListener
import callback.RecordListCallback
import callback.RevenueReportListener
import callback.ScoreListListener
import callback.UserDataListener
import callback.WithdrawCallback
import com.ixronia.dotdot.blast.utils.net.model.BlastAllScoreListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastBatchIdBean
import com.ixronia.dotdot.blast.utils.net.model.BlastConvertBean
import com.ixronia.dotdot.blast.utils.net.model.BlastFeedbackListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastLoginBean
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastReceiveNewRewardBean
import com.ixronia.dotdot.blast.utils.net.model.BlastRevenueReportBean
import com.ixronia.dotdot.blast.utils.net.model.BlastUserDataBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.sun.net.httpserver.HttpServer
import data.DataStore
import network.BlastApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralneDex.TeaCipher
import server.GameServer
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class BlastApiTest {
    private lateinit var server: GameServer
    private val api = BlastApi.getInstance

    @Before
    fun setUp() {
        // The starting balance is what later amounts trace from: 12, plus 1 from rewardNew, plus
        // 2.5 from a revenue report of 2500.
        server = startServer(GameServer(startBalance = 12.0))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("blast.server")
    }

    private fun login(session: String): BlastLoginBean {
        val bean: BlastLoginBean = call(LoginListener::class.java) { api.login("gaid", session, it) }
        // Stores the uId in KvStore before further calls, so the event check at the end can find
        // this uId in cI.
        KvStore.instance.put("dotdotblastR_UID", bean.uId)
        return bean
    }

    @Test
    fun everyCallReachesTheServerAndItsListener() {
        val first = login("session-a")
        // A second login with the same session returns the same uId.
        assertEquals(first.uId, login("session-a").uId)
        assertEquals(mapOf("dc" to 0.0, "di" to 0.0), first.ar)
        // regTime is epoch milliseconds from the last minute.
        assertTrue(System.currentTimeMillis() - first.regTime!! < 60_000)

        val convert: BlastConvertBean = call(ConvertListener::class.java) { api.convert(it) }
        // nw must lie in 1..604800, which is 7 × 24 × 3600, and wn in 1..53.
        assertTrue(convert.nw!! in 1..7 * 24 * 3600 && convert.wn!! in 1..53)
        val user: BlastUserDataBean = call(UserDataListener::class.java) { api.userData(it) }
        assertEquals(12.0, user.uI!!.EW!!, 0.0)

        val reward: BlastReceiveNewRewardBean = call(NewRewardListener::class.java) { api.rewardNew(it) }
        // 12 plus 1 is 13 after rewardNew; then a report of 2500 adds 2500 / 1000 = 2.5, giving
        // 15.5, with BI echoing 2500.
        assertEquals(13.0, reward.uI!!.EW!!, 0.0)
        val revenue: BlastRevenueReportBean = call(RevenueReportListener::class.java) { api.revenueReport("b1", 2500.0, it) }
        assertEquals(15.5, revenue.uI!!.EW!!, 1e-9)
        assertEquals(2500, revenue.uI!!.BI)

        val home: BlastWithdrawHomeBean = call(WithdrawCallback::class.java) { api.platform(it) }
        // Five payment channels come back in this order.
        assertEquals(listOf("Pix", "PagBank", "OVO", "DANA", "PayPal"), home.WP!!.map { it.name })
        // Withdrawing with 1 takes the whole 15.5, leaves a balance of 0, and writes one record
        // for the first channel carrying the given e-mail.
        val after: BlastWithdrawHomeBean = call(WithdrawCallback::class.java) {
            api.applyAll(1, "529.982.247-25", "EMAIL", "", "a@b.com", "", "Ana", it)
        }
        assertEquals(0.0, after.UI!!.EW!!, 0.0)
        val records: BlastMineRecordListBean = call(RecordListCallback::class.java) { api.records(it) }
        assertEquals(listOf("Pix" to 15.5), records.map { it.pN to it.price })
        assertEquals("a@b.com", records[0].rE)
        // applyUser lists withdrawals across users; the only entry is the 15.5 just applied.
        val everyone: BlastWithdrawUserRecordListBean = call(ApplyUserListener::class.java) { api.applyUser(it) }
        assertEquals(15.5, everyone.single().price!!, 1e-9)

        // These calls take no listener, so their effects are read back through chatList and
        // scoreListAll.
        api.chat("hello")
        api.updateNickName("Ana")
        api.star(30)
        api.reportRound(4)
        api.reportSecond(90)
        val thread: BlastFeedbackListBean = call(ChatListListener::class.java) { api.chatList(it) }
        // The chat message comes back as one entry with tp 1.
        assertEquals(listOf("hello" to 1), thread.mg.map { it.text to it.tp })
        val scores: BlastAllScoreListBean = call(ScoreListListener::class.java) { api.scoreListAll(it) }
        // The star, round and second values land in score, blBout and second.
        assertEquals(listOf(30, 4, 90), listOf(scores.score, scores.blBout, scores.second))
        assertEquals("Ana", scores.startList!!.single().name)

        val batch: BlastBatchIdBean = call(BatchIdListener::class.java) { api.getBatchId(it) }
        // Two calls in a row must return different ids.
        assertNotEquals(batch.bid, call<BatchIdListener, BlastBatchIdBean>(BatchIdListener::class.java) { api.getBatchId(it) }.bid)
        api.impute("adid", 0.5, "USD", "", "", "", "ad_show", "", "Organic", "tt")
        api.poster("Rewarded", batch.bid!!, "ad_show", "", "AppLovin", "p", "1.5", "unit")
        api.event("", "evt_open", "OPEN")
        // impute, poster and event return nothing, so the test waits until each has reached the
        // server once.
        assertTrue(idleUntil { server.imputes.size == 1 && server.adEvents.size == 1 && server.events.size == 1 })
        assertEquals("ad_show", server.imputes[0].get("ev").asString)
        assertEquals(batch.bid, server.adEvents[0].getAsJsonObject("eP").get("bi").asString)
        assertEquals(first.uId, server.events[0].getAsJsonObject("cI").get("uId").asString)
        // every answer is closed, so each connection goes back to the pool
        val pool = (BlastApi::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient).connectionPool
        assertTrue(idleUntil { pool.idleConnectionCount() == pool.connectionCount() })
    }

    /**
     * Events are dropped once registration is over three days old, except evt_open.
     */
    @Test
    fun eventsStopThreeDaysAfterRegistrationExceptTheOpenEvent() {
        login("session-b")
        // 4 × 24 × 3600 × 1000 ms puts registration four days back, past the cutoff.
        DataStore.saveUserInfo(UI(regTime = System.currentTimeMillis() - 4L * 24 * 3600 * 1000))
        api.event("", "faq_click", "WITHDRAW")
        api.event("", "evt_open", "OPEN")
        assertTrue(idleUntil { server.events.size == 1 })
        // The sleep gives a late faq_click time to arrive, so seeing only evt_open means it was
        // dropped rather than slow.
        Thread.sleep(300)
        assertEquals(listOf("evt_open"), server.events.map { it.getAsJsonObject("eP").get("ev").asString })
        // With registration back at now, the same event goes through.
        DataStore.saveUserInfo(UI(regTime = System.currentTimeMillis()))
        api.event("", "faq_click", "WITHDRAW")
        assertTrue(idleUntil { server.events.size == 2 })
    }

    @Test
    fun failuresReachOnErrorWithTheMessagesTheCodeBuilds() {
        login("session-c")
        // the server's own code: a withdrawal under the channel's minimum
        assertEquals("400 refused", errorOf {
            // The message joins the server's code and text, as in 400 refused; errorOf returns the
            // message from whichever call in its block fails.
            call<WithdrawCallback, Any?>(WithdrawCallback::class.java) { api.applyAll(5, "", "", "", "", "", "", it) }
            call<WithdrawCallback, Any?>(WithdrawCallback::class.java) { api.applyAll(1, "", "", "", "", "", "", it) }
        })

        // an HTTP status other than 200, and data that does not decrypt
        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        broken.createContext("/") { exchange ->
            val body = """{"code":200,"message":"ok","data":"%%not cipher text%%"}""".toByteArray()
            // userData gets HTTP 200 and every other path gets 503, and neither body decrypts, so
            // both failure branches are reached.
            exchange.sendResponseHeaders(if (exchange.requestURI.path.endsWith("/userData")) 200 else 503, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        broken.start()
        try {
            System.setProperty("blast.server", "http://127.0.0.1:${broken.address.port}")
            // A non-200 status gives the status code and reason phrase.
            assertEquals("503 Service Unavailable", errorOf { call<ConvertListener, Any?>(ConvertListener::class.java) { api.convert(it) } })
            // With a 200 but undecryptable data the message is still 200 OK, so the status line is
            // reported in place of the decrypt failure.
            assertEquals("200 OK", errorOf { call<UserDataListener, Any?>(UserDataListener::class.java) { api.userData(it) } })
        } finally {
            broken.stop(0)
        }

        // a transport failure: nothing listens on the port
        val port = ServerSocket(0).use { it.localPort }
        // The port came from a socket already closed, so nothing listens there and the transport
        // error message names the host.
        System.setProperty("blast.server", "http://127.0.0.1:$port")
        val message = errorOf { call<LoginListener, Any?>(LoginListener::class.java) { api.login(null, "s", it) } }
        assertTrue(message!!.contains("127.0.0.1"))
    }

    @Test
    fun teaCipherRoundTripsTextAndRejectsWhatIsNotItsOutput() {
        val plain = """{"uId":"u1","name":"Ana ção"}"""
        // The round trip must give back the non-ASCII text unchanged.
        val sealed = TeaCipher.encryptText(plain)!!
        assertNotEquals(plain, sealed)
        assertEquals(plain, TeaCipher.decryptText(sealed))
        val other = TeaCipher.encryptStringToBytes(plain, "another key")!!
        // Under the wrong key the result may be null or bytes that differ from the plain text;
        // takeIf turns both into null.
        assertNull(TeaCipher.decryptBytesWithKey(other, "CIPHER_KEY_PLACEHOLDER")?.toString(Charsets.UTF_8)?.takeIf { it == plain })
        // The same bytes decrypt under the key that sealed them.
        assertNotNull(TeaCipher.decryptBytesWithKey(other, "another key"))
    }
}
