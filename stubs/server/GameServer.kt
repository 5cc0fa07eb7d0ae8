// Stand-in for the game's server, which can't be had here: a small HTTP server on this machine that
// answers every path BlastApi posts to. Requests are {"sign": <TeaCipher text of the request JSON>};
// answers are {code, message, data} with data the TeaCipher text of the bean BlastApi parses.
// Its rules, all kept in memory per user id:
// - login gives the same uId to the same sId; a new user gets its regTime now, the start balance
//   and the ad thresholds (ar: dc = eCPM, di = impressions) of the settings.
// - revenueReport adds the impression's revenue (ecpm / 1000) to the balance and one point per
//   eCPM unit to the score; newReward adds the new-user reward once.
// - applyAll withdraws the whole balance, as the withdraw dialog's summary shows it, when it is at
//   least the chosen channel's minimum (mL): the balance becomes 0 and the withdrawal is recorded
//   in progress with that amount as its price; under that minimum it answers code 400 and changes
//   nothing. records lists the user's withdrawals, newest first; applyUser lists everyone's.
// - chat adds the text to the user's thread, chatList returns it; reply adds an answer, which
//   sets isM (an unread answer) until the next chatList. userNickName renames the user.
// - the score reports keep each user's best star, bout and second; scoreListAll ranks them.
// - impute, apiLog/occur and apiLog/poster keep what they get; getBatchId gives a new id each call.
// Unknown paths answer HTTP 404.
package server

import SelsaBex.fromJson2
import SelsaBex.toJson
import com.google.gson.JsonObject
import com.ixronia.dotdot.blast.utils.net.model.ACX
import com.ixronia.dotdot.blast.utils.net.model.AC
import com.ixronia.dotdot.blast.utils.net.model.Bl
import com.ixronia.dotdot.blast.utils.net.model.BlastAllScoreListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastBatchIdBean
import com.ixronia.dotdot.blast.utils.net.model.BlastConvertBean
import com.ixronia.dotdot.blast.utils.net.model.BlastFeedbackListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastLoginBean
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.BlastReceiveNewRewardBean
import com.ixronia.dotdot.blast.utils.net.model.BlastResponseBean
import com.ixronia.dotdot.blast.utils.net.model.BlastRevenueReportBean
import com.ixronia.dotdot.blast.utils.net.model.BlastUserDataBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.Mg
import com.ixronia.dotdot.blast.utils.net.model.Second
import com.ixronia.dotdot.blast.utils.net.model.Start
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.ixronia.dotdot.blast.utils.net.model.WP
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import ralneDex.TeaCipher
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class GameServer(
    port: Int = 0,
    val adEcpm: Double = 0.0,
    val adIpu: Int = 0,
    val startBalance: Double = 0.0,
    val newReward: Double = 1.0,
    val currency: String = "BRL",
    val symbols: String = "R$",
    val channels: List<WP> = listOf(
        WP(cId = 1, id = 1, ML = 10.0, name = "Pix"),
        WP(cId = 2, id = 2, ML = 20.0, name = "PagBank"),
        WP(cId = 3, id = 3, ML = 15.0, name = "OVO"),
        WP(cId = 4, id = 4, ML = 15.0, name = "DANA"),
        WP(cId = 5, id = 5, ML = 5.0, name = "PayPal"),
    ),
) {
    class User(val uId: String, val regTime: Long, var balance: Double) {
        var name = "Player${uId.takeLast(4)}"
        var score = 0
        var rewarded = false
        var unread = false
        var bestStar = 0
        var bestBout = 0
        var bestSecond = 0
        val records = Collections.synchronizedList(mutableListOf<BlastMineRecordListBeanItem>())
        val thread = Collections.synchronizedList(mutableListOf<Mg>())
    }

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val ids = AtomicLong(1000)
    private val usersBySession = ConcurrentHashMap<String, User>()
    val users = ConcurrentHashMap<String, User>()
    val events: MutableList<JsonObject> = CopyOnWriteArrayList()
    val adEvents: MutableList<JsonObject> = CopyOnWriteArrayList()
    val imputes: MutableList<JsonObject> = CopyOnWriteArrayList()
    /** The path of every request, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The base address BlastApi's blast.server property takes to reach this server. */
    val baseUrl: String

    init {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}"
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.substringAfterLast("/api/").substringAfterLast("/apiLog/")
        requests.add(path)
        val sign = exchange.requestBody.readBytes().toString(Charsets.UTF_8).fromJson2<JsonObject?>()?.get("sign")?.asString ?: ""
        val req = (TeaCipher.decryptText(sign) ?: "").fromJson2<JsonObject?>() ?: JsonObject()
        val answer: Pair<Int, Any?> = when {
            exchange.requestURI.path.contains("/apiLog/") && path == "occur" -> 200 to events.add(req)
            exchange.requestURI.path.contains("/apiLog/") && path == "poster" -> 200 to adEvents.add(req)
            path == "login" -> 200 to login(req)
            path == "impute" -> 200 to imputes.add(req)
            path == "getBatchId" -> 200 to BlastBatchIdBean(UUID.randomUUID().toString())
            path == "convert" -> 200 to convert()
            path in ROUTES -> user(req)?.let { answer(path, it, req) } ?: (401 to null)
            else -> {
                exchange.sendResponseHeaders(404, -1)
                return
            }
        }
        val (code, data) = answer
        val envelope = BlastResponseBean(code, if (code == 200) "success" else "refused",
            if (code == 200) TeaCipher.encryptText(data.toJson()) else null)
        val bytes = envelope.toJson().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun user(req: JsonObject): User? {
        val uId = req.string("uId") ?: req.getAsJsonObject("cI")?.string("uId")
        return uId?.let { users[it] }
    }

    private fun answer(path: String, user: User, req: JsonObject): Pair<Int, Any?> = synchronized(user) {
        when (path) {
            "userData" -> 200 to BlastUserDataBean(ACX(nB = user.balance, nCC = user.score.toDouble()), ui(user))
            "platform" -> 200 to home(user)
            "applyAll" -> applyAll(user, req)
            "applyUser" -> 200 to users.values.flatMap { u ->
                u.records.map { BlastWithdrawUserRecordListBeanItem(u.name, it.price, it.symbols) to it.id }
            }.sortedByDescending { it.second }.map { it.first }
            "records" -> 200 to user.records.sortedByDescending { it.id }
            "chat" -> 200 to user.thread.add(Mg(req.string("apId"), now(), System.currentTimeMillis(),
                ids.incrementAndGet().toInt(), req.string("description"), 1, uId = user.uId))
            "chatList" -> {
                user.unread = false
                200 to BlastFeedbackListBean(user.thread.toMutableList(), ui(user))
            }
            "userNickName" -> 200 to req.string("name")?.also { user.name = it }
            "newReward" -> {
                if (!user.rewarded) user.balance += newReward
                user.rewarded = true
                200 to BlastReceiveNewRewardBean(AC(nCR = newReward), ui(user))
            }
            "revenueReport" -> {
                val ecpm = req.get("ecpm")?.asDouble ?: 0.0
                val coin = ecpm.toInt()
                user.balance += ecpm / 1000.0
                user.score += coin
                200 to BlastRevenueReportBean(coin, ecpm / 1000.0, 0, ui(user))
            }
            "scoreReport" -> 200 to req.int("star")?.also { user.bestStar = maxOf(user.bestStar, it) }
            "scoreReportBout" -> 200 to req.int("bout")?.also { user.bestBout = maxOf(user.bestBout, it) }
            "scoreReportSecond" -> 200 to req.int("second")?.also { user.bestSecond = maxOf(user.bestSecond, it) }
            else -> 200 to scores(user)
        }
    }

    /** Support's answer to the user's feedback thread. */
    fun reply(uId: String, text: String) {
        val user = users.getValue(uId)
        synchronized(user) {
            user.thread.add(Mg("dotdotblast", now(), System.currentTimeMillis(), ids.incrementAndGet().toInt(), text, 2, uId = uId))
            user.unread = true
        }
    }

    private fun login(req: JsonObject): BlastLoginBean {
        val session = req.string("sId") ?: UUID.randomUUID().toString()
        val user = usersBySession.getOrPut(session) {
            User("u" + ids.incrementAndGet(), System.currentTimeMillis(), startBalance).also { users[it.uId] = it }
        }
        return BlastLoginBean(regDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(user.regTime)),
            regTime = user.regTime, ar = mapOf("dc" to adEcpm, "di" to adIpu.toDouble()), uId = user.uId)
    }

    /** The season is the ISO week; it resets next Monday 00:00 UTC, nw seconds from now. */
    private fun convert(): BlastConvertBean {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val reset = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        return BlastConvertBean(ChronoUnit.SECONDS.between(now, reset).toInt(), now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
    }

    private fun applyAll(user: User, req: JsonObject): Pair<Int, Any?> {
        val channel = channels.firstOrNull { it.cId == req.int("cId") } ?: return 404 to null
        val amount = user.balance
        if (amount < (channel.ML ?: 0.0)) return 400 to null
        user.balance = 0.0
        user.records.add(BlastMineRecordListBeanItem(req.string("cpf"), currency, now(), ids.incrementAndGet(),
            channel.name, req.string("pT"), amount, req.string("rA"), req.string("rE"), req.string("rM"),
            req.string("rN"), "", 0, symbols))
        return 200 to home(user)
    }

    private fun home(user: User) = BlastWithdrawHomeBean(ui(user), channels)

    private fun scores(user: User): BlastAllScoreListBean {
        val all = users.values.toList()
        val byStar = all.sortedByDescending { it.bestStar }
        val byBout = all.sortedByDescending { it.bestBout }
        val bySecond = all.sortedByDescending { it.bestSecond }
        return BlastAllScoreListBean(
            bl = user.bestBout, blBout = user.bestBout, blRanking = byBout.indexOf(user) + 1,
            blList = byBout.mapIndexed { i, u -> Bl(uId = u.uId, name = u.name, bl = u.bestBout, bout = u.bestBout, ranking = i + 1) },
            score = user.bestStar, scoreRanking = byStar.indexOf(user) + 1,
            startList = byStar.mapIndexed { i, u -> Start(uId = u.uId, name = u.name, score = u.bestStar, ranking = i + 1) },
            second = user.bestSecond, secondRanking = bySecond.indexOf(user) + 1,
            secondList = bySecond.mapIndexed { i, u -> Second(uId = u.uId, name = u.name, score = u.bestSecond, ranking = i + 1) },
        )
    }

    private fun ui(user: User) = UI(BI = user.score, EW = user.balance, cu = currency, cc = currency, name = user.name,
        nC = !user.rewarded, regTime = user.regTime, symbols = symbols, isM = if (user.unread) 1 else 0)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    private fun JsonObject.string(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.int(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asInt

    companion object {
        private val ROUTES = setOf("userData", "platform", "applyAll", "applyUser", "records", "chat", "chatList",
            "userNickName", "newReward", "revenueReport", "scoreReport", "scoreReportBout", "scoreReportSecond", "scoreListAll")

        /** Runs the stand-in until the process is stopped: args are the port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = GameServer(args.firstOrNull()?.toInt() ?: 8080)
            println("Game server stand-in on ${server.baseUrl} (run the app with -Dblast.server=${server.baseUrl})")
        }
    }
}
