/*
 * Shows the user's score and balance, a two-column grid of withdraw channels and a looping,
 * auto-scrolling list of withdrawal records. onCreate binds the views, then getData fills them
 * from DataStore caches before asking BlastApi for fresh records (applyUser) and fresh home data
 * (platform, through withdrawSuccess). setData rebinds the balance and channels and installs the
 * withdraw button handler. That handler checks the selected channel's minimum against the balance
 * and either shows a tip or opens InputDialog. The selected channel lives in wc and wcId, which
 * the channel adapter sets, and which default to the first channel.
 */
package com.ixronia.dotdot.blast.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cocos.lib.CocosHelper
import com.cocos.lib.CocosJavascriptJavaBridge
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.WP
import com.ixronia.dotdot.blast.view.AutoScrollerLM
import com.ixronia.dotdot.blast.view.AutoScrollerRV
import com.ixronia.dotdot.blast.view.TouchCL
import com.ixronia.dotdot.blast.view.TouchIV
import com.ixronia.dotdot.blast.view.TouchTV

import util.AppLogger
import util.Navigator
import SelsaBex.dpToPx
import SelsaBex.formatNumber
import SelsaBex.gone
import SelsaBex.visible
import config.AppConfig
import callback.ApplyUserListener
import callback.WithdrawCallback
import adapter.ChannelAdapter
import adapter.UserRecordAdapter
import data.DataStore
import network.BlastApi
import cyreDex.InfoDialog
import dialog.InputDialog
import cyreDex.TextTipDialog

/**
 * Implementing InputDialog.SuccessListener lets withdrawSuccess serve both as the home-data loader
 * and as the callback after a withdrawal completes.
 */
class WithdrawActivity : AppCompatActivity(), InputDialog.SuccessListener {
    private var userScore: AppCompatTextView? = null
    private var userBaInfo: AppCompatTextView? = null
    private var withdrawChannelRV: RecyclerView? = null
    private var withdrawChannelAdapter: ChannelAdapter? = null
    private var withdrawUserRecordRV: AutoScrollerRV? = null
    private var feedbackEntrancePoint: AppCompatImageView? = null
    /**
     * Name of the selected channel; it stays empty until a non-empty channel list arrives. It is
     * matched against WP names to find the minimum and is passed to InputDialog.
     */
    var wc: String = ""
    /**
     * -1 means no channel has been chosen yet.
     */
    var wcId: Int = -1

    private fun getData() {
        // Cached user info is shown at once; with nothing cached the score shows 0 and the balance
        // 0.0 with no symbol.
        userScore?.text = (DataStore.userInfo()?.BI ?: 0).toString()
        userBaInfo?.text =
            (DataStore.userInfo()?.symbols
                ?: "") + formatNumber(
                DataStore.userInfo()?.EW ?: 0.0,
                AppConfig.amountFormat()
            )
        // Cached channels and records go up first, then network refreshes replace them. The
        // withdrawSuccess call here is the first home-data fetch, not a reaction to a withdrawal.
        preloadWithDrawChannel()
        preloadWithdrawUserRecord()
        withdrawSuccess()
        BlastApi.getInstance.applyUser(object : ApplyUserListener {
            override fun onSuccess(user: BlastWithdrawUserRecordListBean?) {
                // A null response is saved as an empty list, replacing any cached records.
                DataStore.saveUserRecords(user ?: emptyList())
                runOnUiThread {
                    setWithdrawUserRecordRV(user ?: emptyList())
                }
            }

            // Failures are ignored, so the cached records stay on screen.
            override fun onError(msg: String?) {

            }
        })
    }

    private fun initView() {
        findViewById<TouchIV>(R.id.back).setOnClickListener { finish() }
        findViewById<TouchIV>(R.id.faq).setOnClickListener {
            BlastApi.getInstance.event("", "faq_click", "WITHDRAW")
            InfoDialog().show(
                supportFragmentManager, "WithdrawFAQDialog"
            )
        }
        findViewById<TouchIV>(R.id.record).setOnClickListener {
            BlastApi.getInstance.event("", "record_click", "WITHDRAW")
            Navigator.open(this, MineRecordListActivity::class.java)
        }
        findViewById<TouchCL>(R.id.feedback).setOnClickListener {
            Navigator.open(this, FeedbackActivity::class.java)
            // The dot is hidden after opening feedback; a later setData shows it again while isM
            // is 1.
            feedbackEntrancePoint.gone()
        }

        // These fields must be bound before getData runs, because the preload and set methods use
        // them through safe calls and would silently do nothing if they were null.
        withdrawChannelRV = findViewById(R.id.withdraw_channel_rv)
        withdrawUserRecordRV = findViewById(R.id.withdraw_user_record_rv)
        userScore = findViewById(R.id.user_score)
        userBaInfo = findViewById(R.id.user_ba_info)
    }

    private fun preloadWithDrawChannel() {
        // With no item animator, updateMessages refreshes the grid without change animations.
        withdrawChannelRV?.itemAnimator = null
        val layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        withdrawChannelRV?.layoutManager = layoutManager

        // The decoration is added each time this runs; it runs only once from getData, so the
        // offsets do not stack.
        withdrawChannelRV?.addItemDecoration(GridSpacingDecoration())

        setWithdrawChannelRV(DataStore.channels())
    }

    private fun preloadWithdrawUserRecord() {
        withdrawUserRecordRV?.apply {
            addItemDecoration(UserRecordSpacingDecoration())
        }
        setWithdrawUserRecordRV(DataStore.userRecords())
    }

    private fun setData(data: BlastWithdrawHomeBean?) {
        // This view is only looked up here, so before the first setData the field is still null.
        feedbackEntrancePoint = findViewById(R.id.feedback_entrance_point)
        val withdrawBT = findViewById<TouchTV>(R.id.withdraw_button)
        // A null response leaves the views, the cache and the button listener as they were.
        data?.apply {
            DataStore.saveUserInfo(UI)
            userScore?.text = (UI?.BI ?: 0).toString()
            userBaInfo?.text =
                (UI?.symbols
                    ?: "") + formatNumber(UI?.EW ?: 0.0, AppConfig.amountFormat())
            // Inside apply, WP resolves to data.WP, the channel list of this response.
            setWithdrawChannelRV(WP)
            // Captured by the click listener and kept across clicks; it is overwritten only when a
            // channel's name equals wc.
            var minLimit = 0.0
            withdrawBT.setOnClickListener {
                BlastApi.getInstance.event(
                    "",
                    "withdraw_click",
                    "WITHDRAW"
                )
                // Example: wc is "X" and the "X" entry has ML 5.0, so minLimit becomes 5.0; a
                // balance of 3.2 then takes the tip branch below.
                data.WP?.forEach {
                    if (it.name == wc) {
                        minLimit = it.ML ?: 0.0
                    }
                }
                val mine = DataStore.userInfo()?.EW ?: 0.0
                BlastApi.getInstance.event(
                    "${wc}=${minLimit},mine=${mine}",
                    "open_dialog",
                    "WITHDRAW"
                )
                if ((UI?.EW ?: 0.0) < minLimit) {
                    try {
                        // In the template, AAA becomes the channel, ZZZ the minimum and XXX the
                        // formatted balance.
                        val noticeContent = resources?.getString(R.string.withdraw_min_limit_tip)
                            ?.replace("AAA", wc)
                            ?.replace("ZZZ", minLimit.toString())
                            ?.replace(
                                "XXX",
                                formatNumber(
                                    mine,
                                    AppConfig.amountFormat()
                                )
                            )
                            ?: ""
                        TextTipDialog.newInstance(noticeContent)
                            .show(supportFragmentManager, "TextTipDialog")
                    } catch (ex: Exception) {
                        // If showing the dialog throws, the same text is built again and shown as
                        // a short toast.
                        try {
                            val noticeContent2 = resources?.getString(R.string.withdraw_min_limit_tip)
                                ?.replace("AAA", wc)
                                ?.replace("ZZZ", minLimit.toString())
                                ?.replace(
                                    "XXX",
                                    formatNumber(
                                        mine,
                                        AppConfig.amountFormat()
                                    )
                                )
                                ?: ""
                            Toast.makeText(this@WithdrawActivity, noticeContent2, Toast.LENGTH_SHORT).show()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    // Returning here keeps InputDialog from opening when the balance is below the
                    // minimum.
                    return@setOnClickListener
                }
                InputDialog()
                    .apply {
                        // A finished withdrawal is forwarded to the activity, which refetches home
                        // data and refreshes the game.
                        successListener = object : InputDialog.SuccessListener {
                            override fun withdrawSuccess() {
                                this@WithdrawActivity.withdrawSuccess()
                            }
                        }
                        arguments = Bundle().apply {
                            putString(InputDialog.channelTag, this@WithdrawActivity.wc)
                            putInt(InputDialog.channelIdTag, this@WithdrawActivity.wcId)
                        }
                    }
                    .show(
                        supportFragmentManager, "WithdrawInputDialog"
                    )
            }

            // isM equal to 1 shows the feedback dot; any other value, or a missing UI, hides it.
            if (data.UI?.isM == 1) {
                feedbackEntrancePoint.visible()
            } else {
                feedbackEntrancePoint.gone()
            }
        }
    }

    private fun setWithdrawChannelRV(channels: List<WP>?) {
        // Null or empty lists are ignored, so the cache and the grid keep the previous channels.
        if ((channels?.size ?: 0) > 0) {
            DataStore.saveChannels(channels ?: arrayListOf())
            // Only the first non-empty list builds the adapter and picks a default channel. Later
            // lists just replace the adapter's data and keep wc and wcId.
            if (withdrawChannelAdapter == null) {
                withdrawChannelAdapter = ChannelAdapter(channels ?: arrayListOf()).apply {
                    setOnItemSelectedListener(object : ChannelAdapter.OnItemSelectedListener {
                        override fun onItemSelected(channel: String, categoryId: Int) {
                            this@WithdrawActivity.wc = channel
                            this@WithdrawActivity.wcId = categoryId
                            BlastApi.getInstance.event("", "channel_${this@WithdrawActivity.wc}", "WITHDRAW")
                        }
                    })
                }
                withdrawChannelAdapter?.setSelectedPosition(0)
                withdrawChannelRV?.adapter = withdrawChannelAdapter
                // The default channel is set directly instead of relying on the selection listener
                // firing for position 0.
                wc = channels?.get(0)?.name ?: ""
                wcId = channels?.get(0)?.cId ?: -1
            } else {
                withdrawChannelAdapter?.apply {
                    updateMessages(channels ?: arrayListOf())
                }
            }
        }
    }

    /**
     * Each call builds a new looping layout manager and adapter and restarts scrolling. It runs
     * once with cached records and again with the network result.
     */
    private fun setWithdrawUserRecordRV(userRecord: List<BlastWithdrawUserRecordListBeanItem>?) {
        withdrawUserRecordRV?.setAutoRun(true)

        val layoutManager = AutoScrollerLM()
        layoutManager.setLoop(true)

        withdrawUserRecordRV?.layoutManager = layoutManager
        withdrawUserRecordRV?.restart()
        withdrawUserRecordRV?.adapter =
            UserRecordAdapter(userRecord ?: emptyList())
    }

    class GridSpacingDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view) // 获取当前 item 的位置
            // With two columns, positions 0 and 1 form the first row. From position 2 onward each
            // item gets a 10dp top gap, so position 3 sits 10dp below position 1.
            if (position >= 2) {
                outRect.set(0, dpToPx(10), 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    class UserRecordSpacingDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Every record, the first included, gets a 30dp top offset.
            outRect.set(
                0, dpToPx(30), 0, 0
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, since findViewById searches it.
        setContentView(R.layout.activity_withdraw)

        initView()
        getData()
    }

    override fun withdrawSuccess() {
        BlastApi.getInstance.platform(object : WithdrawCallback {
            // Errors are ignored, so the screen keeps its current data.
            override fun onError(msg: String?) {

            }

            override fun onSuccess(data: BlastWithdrawHomeBean?) {
                runOnUiThread {
                    setData(data)
                    // The game refresh is queued on the Cocos game thread after setData has run on
                    // the UI thread.
                    CocosHelper.runOnGameThread {
                        AppLogger.log("JInterface.refreshData()")
                        CocosJavascriptJavaBridge.evalString("JInterface.refreshData()")
                    }
                }
            }
        })
    }
}
