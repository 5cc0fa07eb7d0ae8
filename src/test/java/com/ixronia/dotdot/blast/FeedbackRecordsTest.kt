/*
 * Exercises the feedback thread screen, the withdrawal record list and the nickname, info and tip
 * dialogs under Robolectric, against a GameServer with a freshly logged-in user. The tests set up
 * server-side data through GameServer's users map, open the screen, then lay out the lists and
 * compare views, icons and text. KvStore here is a private property returning
 * SelsaBex.KvStore.instance, not a type.
 */
package com.ixronia.dotdot.blast

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixronia.dotdot.blast.activity.FeedbackActivity
import com.ixronia.dotdot.blast.activity.MineRecordListActivity
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.UI
import cyreDex.InfoDialog
import cyreDex.NicknameDialog
import cyreDex.TextTipDialog
import data.DataStore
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
import org.robolectric.Shadows.shadowOf
import repository.LocalCache
import server.GameServer

@RunWith(RobolectricTestRunner::class)
class FeedbackRecordsTest {
    private lateinit var server: GameServer
    /**
     * Comes from loginNewUser and is the key into server.users for this user's thread, records and
     * name.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        server = startServer()
        uid = loginNewUser()
        // Currency BRL is stored before any screen opens.
        KvStore.put("dotdotblastcurrency", "BRL")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("blast.server")
    }

    /**
     * A getter, so each use reads the current instance.
     */
    private val KvStore get() = SelsaBex.KvStore.instance

    /**
     * The resource id a drawable came from, used to tell icons apart.
     */
    private fun mipmapOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun feedbackLoadsTheThreadAndSendsMessages() {
        repeat(7) {
            network.BlastApi.getInstance.chat("question $it")
            // it=0 waits for 1 message and it=6 for 13; each reply then adds one, so questions and
            // answers alternate and seven rounds leave 14.
            assertTrue(idleUntil { server.users[uid]!!.thread.size == 2 * it + 1 })
            server.reply(uid, "answer $it")
        }
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_feedback)
        assertTrue(idleUntil { list.adapter!!.itemCount == 14 })
        // The list is laid out, idled 200 ms and laid out again; position 13 being the last
        // visible means it has scrolled to the end of the thread.
        list.layoutNow(1080, 600)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        list.layoutNow(1080, 600)
        assertEquals(13, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        val last = list.findViewHolderForAdapterPosition(13)!!.itemView
        // Replies use tv_reply and the user's own messages use tv_mine: item 13 is answer 6 and
        // item 12 the user's last question.
        assertTrue(last.shown(R.id.tv_reply) && !last.shown(R.id.tv_mine))
        assertEquals("answer 6", last.text(R.id.tv_reply))
        val own = list.findViewHolderForAdapterPosition(12)!!.itemView
        assertTrue(own.shown(R.id.tv_mine) && !own.shown(R.id.tv_reply))

        val send = activity.findViewById<ImageView>(R.id.iv_send)
        val input = activity.findViewById<TextView>(R.id.et_feedback_input)
        // With the input empty the send icon has no click listener.
        assertFalse(send.hasOnClickListeners())
        input.text = "Where is my money?"
        assertEquals(R.mipmap.ic_send_enabled, mipmapOf(send))
        // Clearing the input brings back the disabled icon and takes the listener away again.
        activity.findViewById<View>(R.id.iv_clear_input).performClick()
        assertEquals("", input.text.toString())
        assertEquals(R.mipmap.ic_send_disabled, mipmapOf(send))
        assertFalse(send.hasOnClickListeners())
        input.text = "Where is my money?"
        val inserted = mutableListOf<Int>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted += start }
        })
        send.performClick()
        // Sending appends one item at 14, making 15, and empties the input before the server is
        // checked.
        assertEquals(listOf(14), inserted)
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals("", input.text.toString())
        assertTrue(idleUntil { server.users[uid]!!.thread.last().text == "Where is my money?" })
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        list.layoutNow(1080, 600)
        val sent = list.findViewHolderForAdapterPosition(14)!!.itemView
        assertEquals("Where is my money?", sent.text(R.id.tv_mine))
        // The time shows as a four-digit year, month and day, then hours, minutes and seconds.
        assertTrue(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""").matches(sent.text(R.id.tv_time)))

        // The FAQ icon opens InfoDialog tagged WithdrawFAQDialog, and the record icon starts
        // MineRecordListActivity.
        activity.findViewById<View>(R.id.iv_faq).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("WithdrawFAQDialog") is InfoDialog)
        activity.findViewById<View>(R.id.iv_record).performClick()
        assertEquals(MineRecordListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordsShowTheCacheThenTheServersListWithEachStatusAndLine() {
        // A one-item cache is saved before the screen opens, so the first render shows it.
        LocalCache.saveMineRecordList(BlastMineRecordListBean().apply { add(BlastMineRecordListBeanItem(id = 1, price = 3.0, symbols = "R$")) })
        val records = server.users[uid]!!.records
        // Ids 10, 11 and 12 carry the numbers 1, 0 and 2 before the currency symbol; the rows
        // below show these as paid, in progress and rejected.
        records.add(BlastMineRecordListBeanItem("529.982.247-25", "BRL", "2026-12-01 10:00:00", 10, "Pix", "EMAIL", 10.0, "", "a@b.com", "", "Ana", "", 1, "R$"))
        records.add(BlastMineRecordListBeanItem("", "BRL", "2026-12-02 10:00:00", 11, "DANA", "", 15.0, "0812", "", "", "", "", 0, "R$"))
        records.add(BlastMineRecordListBeanItem("", "BRL", "2026-12-03 10:00:00", 12, "PayPal", "", 5.0, "a@pay.com", "", "", "", "Rejected", 2, "R$"))
        // The activity is built while the test holds the server user's monitor, and the check
        // inside requires the list to still show only the cached item at that point.
        val activity = synchronized(server.users[uid]!!) {
            Robolectric.buildActivity(MineRecordListActivity::class.java).setup().get().also {
                assertEquals(1, it.findViewById<RecyclerView>(R.id.rv_withdraw_record).adapter!!.itemCount)
            }
        }
        val list = activity.findViewById<RecyclerView>(R.id.rv_withdraw_record)
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        // The server list replaces the cache, newest id first: 12, 11, 10.
        assertEquals(listOf(12L, 11L, 10L), LocalCache.getMineRecordList()!!.map { it.id })
        list.layoutNow()
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

        // Row 0 (id 12, value 2) shows the record's own Rejected text in #D50000 and the channel
        // with its address.
        val failed = row(0)
        assertEquals(R.mipmap.tloDBBo, mipmapOf(failed.findViewById(R.id.DBoslBa)))
        assertEquals("Rejected", failed.text(R.id.lattsttl))
        assertEquals(Color.parseColor("#D50000"), failed.findViewById<TextView>(R.id.lattsttl).currentTextColor)
        assertEquals(R.mipmap.cyreDex, mipmapOf(failed.findViewById(R.id.aatBtlatDot)))
        assertEquals("PayPal: a@pay.com", failed.text(R.id.llstotaBoD))

        // Row 1 (value 0) shows the BlloDlDDa string and the account line, and hides the lstolB
        // and tloDBBo views.
        val inProgress = row(1)
        assertEquals(R.mipmap.DBoslBa, mipmapOf(inProgress.findViewById(R.id.DBoslBa)))
        assertEquals(activity.getString(R.string.BlloDlDDa), inProgress.text(R.id.lattsttl))
        assertEquals(R.mipmap.SelsaBex, mipmapOf(inProgress.findViewById(R.id.aatBtlatDot)))
        assertEquals("Account: 0812", inProgress.text(R.id.llstotaBoD))
        assertFalse(inProgress.shown(R.id.lstolB) || inProgress.shown(R.id.tloDBBo))

        // Row 2 (value 1) shows price 10.0 as the symbol plus 10 with no decimals, the sstBBsDB
        // string, the record time, and the e-mail, name and CPF lines.
        val paid = row(2)
        assertEquals(R.mipmap.olDBoatoot, mipmapOf(paid.findViewById(R.id.DBoslBa)))
        assertEquals("R$10", paid.text(R.id.ttoBt))
        assertEquals(activity.getString(R.string.sstBBsDB), paid.text(R.id.lattsttl))
        assertEquals(R.mipmap.otBBstDtBo, mipmapOf(paid.findViewById(R.id.aatBtlatDot)))
        assertEquals("2026-12-01 10:00:00", paid.text(R.id.sstBBsDB))
        assertEquals("E-mail: a@b.com", paid.text(R.id.llstotaBoD))
        assertEquals("Name: Ana", paid.text(R.id.lstolB))
        assertEquals("CPF: 529.982.247-25", paid.text(R.id.tloDBBo))
    }

    @Test
    fun nicknameRejectsEmptyAndLongNamesAndSendsAValidOne() {
        DataStore.saveUserInfo(UI(name = "Player"))
        val game = Robolectric.buildActivity(Blast::class.java).setup().get()
        val dialog = NicknameDialog()
        dialog.show(game.fragmentManager, "NicknameDialog")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val view = dialog.view!!
        val confirm = view.findViewById<View>(R.id.confirm_button)
        // Three spaces count as empty, giving nickname_empty.
        view.type(R.id.nickname_input, "   ")
        confirm.performClick()
        assertTrue(view.shown(R.id.nickname_error))
        assertEquals(game.getString(R.string.nickname_empty), view.text(R.id.nickname_error))
        view.type(R.id.nickname_input, "x".repeat(20))
        // Typing again hides the error before confirm is pressed.
        assertFalse(view.shown(R.id.nickname_error))
        confirm.performClick()
        // Twenty characters is too long.
        assertEquals(game.getString(R.string.nickname_too_long), view.text(R.id.nickname_error))
        // Surrounding spaces are trimmed; the name is saved locally and on the server, and the
        // dialog closes.
        view.type(R.id.nickname_input, " Ana ")
        confirm.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Ana", DataStore.userInfo()!!.name)
        assertTrue(idleUntil { server.users[uid]!!.name == "Ana" })
        assertNull(game.fragmentManager.findFragmentByTag("NicknameDialog"))
    }

    @Test
    fun infoShowsItsSectionsAndTheTipClosesOnConfirmOrWhenEmpty() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val info = InfoDialog()
        info.show(activity.supportFragmentManager, "info")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val text = info.requireView().text(R.id.info_text)
        (1..6).forEach {
            // Sections 1 to 6 are looked up by resource name, and each must appear as its title, a
            // newline, then its message.
            val title = activity.resources.getIdentifier("info_title_$it", "string", activity.packageName)
            val message = activity.resources.getIdentifier("info_message_$it", "string", activity.packageName)
            assertTrue(text.contains(activity.getString(title) + "\n" + activity.getString(message)))
        }

        TextTipDialog.newInstance("Tip text").show(activity.supportFragmentManager, "tip")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val tip = activity.supportFragmentManager.findFragmentByTag("tip") as TextTipDialog
        assertEquals("Tip text", tip.requireView().text(R.id.tip_text))
        // Confirm dismisses the tip.
        tip.requireView().findViewById<View>(R.id.confirm_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("tip"))

        // A tip with empty text dismisses itself once shown, so its tag is never found.
        TextTipDialog.newInstance("").show(activity.supportFragmentManager, "empty")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("empty"))
    }
}
