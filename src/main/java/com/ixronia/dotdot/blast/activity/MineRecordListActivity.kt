/*
 * Shows the user's record list: cached records from LocalCache appear first, then a BlastApi fetch
 * overwrites the cache and refreshes the adapter on the UI thread. The RecyclerView must be found
 * and preloadRV must run before getData, so the callback finds an adapter to update.
 */
package com.ixronia.dotdot.blast.activity

import callback.RecordListCallback
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.view.TouchIV
import adapter.MineRecordAdapter
import repository.LocalCache
import network.BlastApi
import cyreDex.InfoDialog

class MineRecordListActivity:AppCompatActivity() {

    private var withdrawRecordRV: RecyclerView? = null
    private var mineRecordRVAdapter: MineRecordAdapter? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun getData(){
        val activity = this
        BlastApi.getInstance.records(object:
            RecordListCallback {
            override fun onError(
                errorMessage: String?
            ) {}

            override fun onSuccess(data: BlastMineRecordListBean?) {
                // The fetched result is cached even when it is null, so the next visit preloads
                // from it.
                LocalCache.saveMineRecordList(data)
                activity.runOnUiThread {
                 // Null data becomes an empty list, which clears the rows shown from the cache.
                 mineRecordRVAdapter?.updateMessages(data?: mutableListOf())
                }
            }
        })

    }
    @SuppressLint("NotifyDataSetChanged")
    private fun preloadRV(){
        withdrawRecordRV?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Uses the cached list, or an empty one when nothing has been cached yet.
        mineRecordRVAdapter = MineRecordAdapter(LocalCache.getMineRecordList() ?: mutableListOf())
        withdrawRecordRV?.adapter = mineRecordRVAdapter
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_record_list)
        val backIV=findViewById<TouchIV>(R.id.iv_back)
        backIV.setOnClickListener {
            finish()
        }
        val faqIV=findViewById<TouchIV>(R.id.iv_faq)
        faqIV.setOnClickListener {
            InfoDialog().show(supportFragmentManager,"WithdrawFAQDialog")
            BlastApi.getInstance.event("","faq_click","WITHDRAW")
        }
        withdrawRecordRV=findViewById(R.id.rv_withdraw_record)
        preloadRV()
        getData()
    }
}
