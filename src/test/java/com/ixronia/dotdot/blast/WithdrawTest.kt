/*
 * Robolectric tests for the withdraw screen, run against a local GameServer whose users start with
 * a balance of 100. setUp logs in a new user and stores "BRL" as the currency, and tearDown stops
 * the server and clears the URL property. open rebuilds WithdrawActivity and waits for the
 * server's answer, and channelRow lays out the channel grid so its rows exist. startWithdraw taps
 * a channel and the withdraw button, then waits for the input dialog. The tests cover cached and
 * then fresh data with the screen's entries, the minimum-balance tip, one withdrawal per channel
 * with prefilling, a refused withdrawal, each form's validation errors, and CpfValidator.
 */
package com.ixronia.dotdot.blast

import SelsaBex.KvStore
import SelsaBex.formatNumber
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cocos.lib.CocosJavascriptJavaBridge
import com.ixronia.dotdot.blast.activity.FeedbackActivity
import com.ixronia.dotdot.blast.activity.MineRecordListActivity
import com.ixronia.dotdot.blast.activity.WithdrawActivity
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.ixronia.dotdot.blast.utils.net.model.WP
import com.ixronia.dotdot.blast.view.AutoScrollerLM
import common.CpfValidator
import cyreDex.InfoDialog
import cyreDex.TextTipDialog
import data.DataStore
import dialog.InputDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    private lateinit var server: GameServer
    private lateinit var uid: String

    @Before
    fun setUp() {
        server = startServer(GameServer(startBalance = 100.0))
        uid = loginNewUser()
        KvStore.instance.put("dotdotblastcurrency", "BRL")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("blast.server")
    }

    /**
     * Kept between calls to open so the previous controller can be taken through pause, stop and
     * destroy first; the ?. chain does nothing on the first call.
     */
    private var screen: ActivityController<WithdrawActivity>? = null

    /** Opens the withdraw screen, closing the one opened before as a user leaving it would. */
    private fun open(): WithdrawActivity {
        screen?.pause()?.stop()?.destroy()
        screen = Robolectric.buildActivity(WithdrawActivity::class.java).setup()
        val activity = screen!!.get()
        // the home answer shows the server's balance and arms the withdraw button
        assertTrue(idleUntil { activity.window.decorView.text(R.id.user_ba_info) == "R$" + formatNumber(server.users[uid]!!.balance, false)
            && activity.findViewById<View>(R.id.withdraw_button).hasOnClickListeners() })
        return activity
    }

    private fun WithdrawActivity.channelRow(position: Int): View {
        val grid = findViewById<RecyclerView>(R.id.withdraw_channel_rv)
        // Without a layout pass the grid has no view holders, so findViewHolderForAdapterPosition
        // would return null and the !! would throw.
        grid.layoutNow()
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the channel and the withdraw button; returns the dialog that opened. */
    private fun WithdrawActivity.startWithdraw(position: Int): InputDialog {
        channelRow(position).findViewById<View>(R.id.tatsoa).performClick()
        findViewById<View>(R.id.withdraw_button).performClick()
        var dialog: InputDialog? = null
        // Waits for the dialog's view, not only for the fragment, because the callers read its
        // fields immediately afterwards.
        assertTrue(idleUntil { (supportFragmentManager.findFragmentByTag("WithdrawInputDialog") as? InputDialog)?.also { dialog = it }?.view != null })
        return dialog!!
    }

    @Test
    fun theScreenShowsTheCacheThenTheServersDataAndItsEntriesWork() {
        // The cache is filled before the screen opens, so the first assertions expect "7", "R$3.5"
        // and one record row from it.
        DataStore.saveUserInfo(UI(BI = 7, EW = 3.5, symbols = "R$"))
        DataStore.saveChannels(listOf(WP(cId = 1, name = "Pix")))
        DataStore.saveUserRecords(listOf(BlastWithdrawUserRecordListBeanItem("Old", 1.0, "R$")))
        // Twenty records of 10.0 are added under another user; the wait below expects 20 record
        // rows once the server answers.
        val other = server.users.getOrPut("u-other") { GameServer.User("u-other", 0L, 0.0) }
        repeat(20) { other.records.add(BlastMineRecordListBeanItem(id = it.toLong(), price = 10.0, symbols = "R$", pN = "Pix")) }
        // Queues a reply for this user; the feedback entrance point is later asserted to be shown
        // and then hidden.
        server.reply(uid, "We answered")
        // the server holds its answers until the cached values have been seen
        val activity = synchronized(server.users[uid]!!) {
            Robolectric.buildActivity(WithdrawActivity::class.java).setup().get().also {
                assertEquals("7", it.window.decorView.text(R.id.user_score))
                assertEquals("R$3.5", it.window.decorView.text(R.id.user_ba_info))
                assertEquals(1, it.findViewById<RecyclerView>(R.id.withdraw_user_record_rv).adapter!!.itemCount)
            }
        }
        val root = activity.window.decorView
        val records = activity.findViewById<RecyclerView>(R.id.withdraw_user_record_rv)

        // Once the lock is released, the server's balance of 100.0 and the twenty records replace
        // the cache; formatNumber renders 100.0 here as "100".
        assertTrue(idleUntil { root.text(R.id.user_ba_info) == "R$100" && records.adapter!!.itemCount == 20 })
        assertEquals("0", root.text(R.id.user_score))
        // Five channels from the server replace the single cached Pix entry.
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.withdraw_channel_rv).adapter!!.itemCount)
        // Only the most recent script evaluated on the Cocos bridge is checked, so earlier
        // evaluations do not matter.
        assertEquals(listOf("JInterface.refreshData()"), CocosJavascriptJavaBridge.evaluated.takeLast(1))
        assertTrue(root.shown(R.id.feedback_entrance_point))

        // The first channel starts selected; tapping row 1 changes wc and wcId and moves the
        // visible R.id.belviRen mark to that row.
        assertEquals("Pix" to 1, activity.wc to activity.wcId)
        assertTrue(activity.channelRow(0).shown(R.id.belviRen))
        activity.channelRow(1).findViewById<View>(R.id.tatsoa).performClick()
        assertEquals("PagBank" to 2, activity.wc to activity.wcId)
        assertFalse(activity.channelRow(0).shown(R.id.belviRen))
        assertTrue(activity.channelRow(1).shown(R.id.belviRen))

        // The record list loops its scrolling; a 300-pixel height gives it room to scroll, and
        // after one second of looper time its offset must have moved past 0.
        assertTrue((records.layoutManager as AutoScrollerLM).loop)
        records.layoutNow(1080, 300)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(records.computeVerticalScrollOffset() > 0)

        activity.findViewById<View>(R.id.faq).performClick()
        // Dialog fragments are committed asynchronously, so the looper is idled before the dialog
        // is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("WithdrawFAQDialog") is InfoDialog)
        activity.findViewById<View>(R.id.record).performClick()
        // Reading nextStartedActivity consumes the intent, so the feedback check below sees only
        // its own start.
        assertEquals(MineRecordListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(root.shown(R.id.feedback_entrance_point))
        // Events reach the server in the background; each event's "eP"."ev" name is collected
        // until all three taps are logged.
        assertTrue(idleUntil { server.events.map { it.getAsJsonObject("eP").get("ev").asString }.containsAll(listOf("faq_click", "record_click", "channel_PagBank")) })
    }

    @Test
    fun aBalanceUnderTheChannelsMinimumShowsTheTip() {
        // Set before open so the screen loads 4.5, which is below the Pix minimum of 10.0, and the
        // button shows the tip instead of the input dialog.
        server.users[uid]!!.balance = 4.5
        val activity = open()
        activity.findViewById<View>(R.id.withdraw_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val tip = activity.supportFragmentManager.findFragmentByTag("TextTipDialog") as TextTipDialog
        assertEquals("The minimum withdrawal with Pix is 10.0. Your balance is 4.5.", tip.requireView().text(R.id.tip_text))
        assertNull(activity.supportFragmentManager.findFragmentByTag("WithdrawInputDialog"))
    }

    @Test
    fun aWithdrawalOnEachChannelReachesTheServerAndTakesTheWholeBalance() {
        var activity = open()
        // Pairs each channel position with a lambda that fills that channel's form.
        val forms = listOf<Pair<Int, (View) -> Unit>>(
            0 to { v -> v.type(R.id.key_field, "ana@mail.com"); v.type(R.id.name_field, "Ana"); v.type(R.id.document_field, "529.982.247-25") },
            1 to { v -> v.type(R.id.dalleRa, "ana@mail.com"); v.type(R.id.toalDoot, "Ana"); v.type(R.id.aaBDaoDsDl, "52998224725") },
            2 to { v -> v.type(R.id.dalleRa, "Budi"); v.type(R.id.toalDoot, "08123456789") },
            3 to { v -> v.type(R.id.ralneDex, "08987654321") },
            4 to { v -> v.type(R.id.ralneDex, "ana@pay.com") },
        )
        // Per channel, the record values expected in the order pN, pT, rE, rA, rN, cpf, matching
        // the listOf in the assertion below.
        val expected = listOf(
            listOf("Pix", "EMAIL", "ana@mail.com", "", "Ana", "529.982.247-25"),
            listOf("PagBank", "", "ana@mail.com", "", "Ana", "52998224725"),
            listOf("OVO", "", "", "08123456789", "Budi", ""),
            listOf("DANA", "", "", "08987654321", "", ""),
            listOf("PayPal", "", "", "ana@pay.com", "", ""),
        )
        // Starts at the server's starting balance and drops by 10 after each channel, giving 100,
        // 90, 80, 70 and 60.
        var balance = 100.0
        for ((i, form) in forms.withIndex()) {
            val (position, fill) = form
            val dialog = activity.startWithdraw(position)
            val root = dialog.requireView()
            fill(root)
            // The first click shows the amount in R.id.BBlsDa, and the second sends the
            // withdrawal.
            root.findViewById<View>(R.id.DlBBaDaatsa).performClick()
            assertEquals("R$" + formatNumber(balance, false), root.text(R.id.BBlsDa))
            root.findViewById<View>(R.id.DlBBaDaatsa).performClick()
            assertTrue(idleUntil { root.text(R.id.llBasltlso) == activity.getString(R.string.tatDtaDllBD) })
            val record = server.users[uid]!!.records.last()
            assertEquals(expected[i], listOf(record.pN, record.pT, record.rE, record.rA, record.rN, record.cpf))
            // The record's price is the whole balance; for example, it is 90.0 on the second pass.
            assertEquals(balance, record.price!!, 0.0)
            assertTrue(idleUntil { activity.window.decorView.text(R.id.user_ba_info) == "R$0" })
            // A further click on the same button closes the dialog, which the next line waits for.
            root.findViewById<View>(R.id.DlBBaDaatsa).performClick()
            assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("WithdrawInputDialog") == null })

            // with a new balance, the next opening is prefilled with the details confirmed last time
            balance -= 10.0
            // The balance is set on the server directly so that the reopened screen has funds
            // again.
            server.users[uid]!!.balance = balance
            activity = open()
            val again = activity.startWithdraw(position).requireView()
            val fields = listOf(R.id.key_field, R.id.name_field, R.id.document_field, R.id.dalleRa, R.id.toalDoot, R.id.aaBDaoDsDl, R.id.ralneDex)
            // mapNotNull drops the ids that this channel's form lacks, so only its own fields are
            // compared.
            val prefilled = fields.mapNotNull { again.findViewById<android.widget.EditText>(it)?.text?.toString() }
            // The prefill is expected to be the non-empty typed values minus those equal to
            // record.pN or record.pT; for OVO that is "08123456789" and "Budi". Both sides are
            // sorted because field order differs from record order.
            assertEquals(expected[i].filter { it.isNotEmpty() && it != record.pN && it != record.pT }.sorted(), prefilled.sorted())
            again.findViewById<View>(R.id.aaotaaotts).performClick()
            assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("WithdrawInputDialog") == null })
        }
    }

    @Test
    fun aWithdrawalTheServerRefusesShowsItsMessageAndEnablesTheButtonAgain() {
        val activity = open()
        val root = activity.startWithdraw(4).requireView()
        root.type(R.id.ralneDex, "ana@pay.com")
        root.findViewById<View>(R.id.DlBBaDaatsa).performClick()
        // The first click has already shown the amount; lowering the server's balance to 1.0
        // before the second click makes the server answer "400 refused".
        server.users[uid]!!.balance = 1.0
        root.findViewById<View>(R.id.DlBBaDaatsa).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "400 refused" })
        // After the refusal the button is enabled again, and the server wrote no record.
        assertTrue(root.findViewById<View>(R.id.DlBBaDaatsa).isEnabled)
        assertTrue(server.users[uid]!!.records.isEmpty())
    }

    @Test
    fun eachFormShowsEachErrorInItsOwnView() {
        val activity = open()
        // Returns the view so that a check can be chained onto the click.
        val confirm = { v: View -> v.findViewById<View>(R.id.DlBBaDaatsa).performClick(); v }
        fun close(v: View) {
            v.findViewById<View>(R.id.aaotaaotts).performClick()
            idleUntil { activity.supportFragmentManager.findFragmentByTag("WithdrawInputDialog") == null }
        }
        fun pixType(v: View, index: Int) {
            v.findViewById<View>(R.id.type_container).performClick()
            val form = v.findViewById<android.view.ViewGroup>(R.id.tBllslD).getChildAt(0)
            // PixKeyView keeps its popup in a private field, so it is reached by reflection;
            // performIdentifierAction runs the chosen item's handler as a tap would.
            val popup = dalleRa.PixKeyView::class.java.getDeclaredField("popupMenu").apply { isAccessible = true }.get(form)
            (popup as androidx.appcompat.widget.PopupMenu).menu.performIdentifierAction(popup.menu.getItem(index).itemId, 0)
        }

        val pix = activity.startWithdraw(0).requireView()
        // Menu index 2 leads to pix_phone_message, 0 to the "CPF" label, 1 to pix_email_message
        // and 3 to pix_evb_message, as the assertions show.
        pixType(pix, 2)
        pix.type(R.id.key_field, "98x")
        assertEquals(activity.getString(R.string.pix_phone_message), confirm(pix).text(R.id.helper_text))
        pixType(pix, 0)
        assertEquals("CPF", pix.text(R.id.label_text))
        pix.type(R.id.key_field, "123")
        pix.type(R.id.document_field, "111")
        // With the CPF key type, the key "123" is reported first; the document "111" is reported
        // on masked_text only once the key and name pass.
        assertEquals("CPF 123 is not valid", confirm(pix).text(R.id.helper_text))
        pixType(pix, 1)
        pix.type(R.id.key_field, "not-mail")
        assertEquals(activity.getString(R.string.pix_email_message), confirm(pix).text(R.id.helper_text))
        pixType(pix, 3)
        pix.type(R.id.key_field, "nohyphen")
        assertEquals(activity.getString(R.string.pix_evb_message), confirm(pix).text(R.id.helper_text))
        pix.type(R.id.key_field, "a-b")
        // "a-b" passes the hyphen check, so footer_text is shown instead of a key error.
        assertTrue(confirm(pix).shown(R.id.footer_text))
        pix.type(R.id.name_field, "Ana")
        assertEquals("CPF 111 is not valid", confirm(pix).text(R.id.masked_text))
        close(pix)

        val pag = activity.startWithdraw(1).requireView()
        pag.type(R.id.dalleRa, "x")
        assertTrue(confirm(pag).shown(R.id.otasBls))
        pag.type(R.id.dalleRa, "a@b.com")
        assertTrue(confirm(pag).shown(R.id.otlDlatDB))
        pag.type(R.id.toalDoot, "Ana")
        pag.type(R.id.aaBDaoDsDl, "12345678900")
        assertEquals("CPF 12345678900 is not valid", confirm(pag).text(R.id.aaDaDDBtos))
        close(pag)

        val ovo = activity.startWithdraw(2).requireView()
        assertEquals("Account number", ovo.text(R.id.oolslDtBBaD))
        assertEquals("", confirm(ovo).text(R.id.otlDlatDB))
        ovo.type(R.id.dalleRa, "Budi")
        ovo.type(R.id.toalDoot, "0712")
        // "0712" and "08-12" produce two different messages, R.string.oBtBtlt and R.string.ttoBt,
        // on the same view; the DANA form repeats this pair.
        assertEquals(activity.getString(R.string.oBtBtlt), confirm(ovo).text(R.id.otasBls))
        ovo.type(R.id.toalDoot, "08-12")
        assertEquals(activity.getString(R.string.ttoBt), confirm(ovo).text(R.id.otasBls))
        close(ovo)

        val dana = activity.startWithdraw(3).requireView()
        assertEquals("Account number", dana.text(R.id.tltlatoass))
        dana.type(R.id.ralneDex, "0712")
        assertEquals(activity.getString(R.string.oBtBtlt), confirm(dana).text(R.id.BDsDsDDsast))
        dana.type(R.id.ralneDex, "08x")
        assertEquals(activity.getString(R.string.ttoBt), confirm(dana).text(R.id.BDsDsDDsast))
        close(dana)

        val paypal = activity.startWithdraw(4).requireView()
        paypal.type(R.id.ralneDex, "ana@")
        assertTrue(confirm(paypal).shown(R.id.BDsDsDDsast))
        // None of the invalid forms reached the server.
        assertTrue(server.users[uid]!!.records.isEmpty())
    }

    @Test
    fun cpfValidatorChecksBothCheckDigits() {
        // "529.982.247-25" passes; changing either check digit ("-24" or "-15") fails, as do a
        // number of repeated digits and a ten-digit number.
        assertTrue(CpfValidator.isValid("529.982.247-25"))
        assertFalse(CpfValidator.isValid("529.982.247-24"))
        assertFalse(CpfValidator.isValid("529.982.247-15"))
        assertFalse(CpfValidator.isValid("111.111.111-11"))
        assertFalse(CpfValidator.isValid("5299822472"))
    }
}
