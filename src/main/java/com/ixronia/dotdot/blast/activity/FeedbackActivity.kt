/*
 * Chat-style feedback screen that loads the feedback conversation from BlastApi into a message
 * list shown by a RecyclerView and lets the user send new messages. A text watcher switches the
 * send button between disabled and enabled. Sending posts the text to the server, appends a local
 * copy to the list and scrolls to the bottom. onCreate must build the views before fetching,
 * because the fetch callback uses the lateinit adapter and RecyclerView, and onDestroy detaches
 * them and clears the list.
 */
package com.ixronia.dotdot.blast.activity

import chat.FeedbackAdapter
import util.Navigator
import SelsaBex.currentDateTime
import callback.ChatListListener
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastFeedbackListBean
import com.ixronia.dotdot.blast.utils.net.model.Mg
import com.ixronia.dotdot.blast.view.TouchIV
import cyreDex.InfoDialog
import network.BlastApi

class FeedbackActivity : AppCompatActivity()  {
    /**
     * The same list instance is passed to FeedbackAdapter, and both sending and loading change it
     * in place before notifying the adapter.
     */
    val feedbackMessages:MutableList<Mg> = mutableListOf()
    lateinit var mFeedbackRV: RecyclerView
    lateinit var mFeedbackRVAdapter: FeedbackAdapter
    class FeedbackTextWatcher(val iv: TouchIV,val activity:FeedbackActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
        override fun afterTextChanged(editable: Editable?) {
            // Empty text shows the disabled icon and removes the click listener so taps do
            // nothing; any other state installs a fresh listener.
            if(editable!=null && editable.isEmpty()){
                iv.setImageResource(R.mipmap.ic_send_disabled)
                iv.setOnClickListener(null)
            }else{
                iv.setImageResource(R.mipmap.ic_send_enabled)
                iv.setOnClickListener {
                   // Read when the button is tapped, so it holds the current text rather than the
                   // text at the moment the listener was set.
                   val message=editable.toString()
                   if(message.isNotEmpty()){
                       BlastApi.getInstance.chat(message)
                       val time= currentDateTime()
                       // A local copy of the sent message is added at once, without waiting for
                       // the server.
                       val mg= Mg("dotdotblast",time, null,null,message,1)
                       activity.feedbackMessages.add(mg)
                       // With 4 messages already in the list, the new one sits at index 4 and only
                       // that row is inserted.
                       activity.mFeedbackRVAdapter.notifyItemInserted(activity.feedbackMessages.size - 1)
                       // The 100 ms delay lets the RecyclerView lay out the new row before
                       // scrolling to it.
                       activity.mFeedbackRV.postDelayed({
                           activity.mFeedbackRV.scrollToPosition(activity.feedbackMessages.size   - 1)
                       },100)

                       // Clearing fires afterTextChanged again with empty text, which disables the
                       // send button.
                       editable?.clear()
                   }
                }
            }
        }
    }
    private fun getData(){
        val activity = this
        BlastApi.getInstance.chatList(object : ChatListListener{
            // Errors are ignored, and the list keeps whatever it showed before.
            override fun onError(
                errorMessage: String?
            ) {
            }

            override fun onSuccess(
                data: BlastFeedbackListBean?
            ) {
                feedbackMessages.clear()
                // Replaces the whole history, and null data or a null mg leaves the list empty.
                feedbackMessages.addAll(data?.mg?: mutableListOf())
                // Adapter notification and the scroll are run on the UI thread through
                // runOnUiThread.
                activity.runOnUiThread {
                    mFeedbackRVAdapter.notifyDataSetChanged()
                    activity.mFeedbackRV.postDelayed({
                        activity.mFeedbackRV.scrollToPosition(activity.feedbackMessages.size   - 1)
                    },100)
                }
            }
        })

    }
    private fun initInputLay(){
        val et = findViewById<AppCompatEditText>(R.id.et_feedback_input)
        val rightIV= findViewById<TouchIV>(R.id.iv_send)
        et.addTextChangedListener(FeedbackTextWatcher(rightIV,this))
        val fatIV=findViewById<TouchIV>(R.id.iv_clear_input)
        fatIV.setOnClickListener {
            et.text?.clear()
        }
    }
    private fun initRV(){
        mFeedbackRV=findViewById(R.id.rv_feedback)
        mFeedbackRVAdapter= FeedbackAdapter(feedbackMessages)
        mFeedbackRV.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        mFeedbackRV.adapter=mFeedbackRVAdapter
    }
    private fun initView(){
        val backIV=findViewById<TouchIV>(R.id.iv_back)
        backIV.setOnClickListener {
            finish()
        }
        val faqIV=findViewById<TouchIV>(R.id.iv_faq)
        faqIV.setOnClickListener {
            InfoDialog().show(supportFragmentManager,"WithdrawFAQDialog")
            BlastApi.getInstance.event("","faq_click","WITHDRAW")
        }
        val recordTV=findViewById<TouchIV>(R.id.iv_record)
        recordTV.setOnClickListener {
            BlastApi.getInstance.event("","record_click","WITHDRAW")
            Navigator.open(this,MineRecordListActivity::class.java)
        }
        initRV()
        initInputLay()
    }
    private fun releaseChatRV(){
        try {
            // Detaching the layout manager and adapter and removing the view from its parent drops
            // the references the RecyclerView holds; exceptions are swallowed so onDestroy can
            // finish.
            mFeedbackRV.layoutManager=null
            val parent=mFeedbackRV.parent
            if(parent is ViewGroup){
                parent.removeView(mFeedbackRV)
            }

            mFeedbackRV.adapter=null
            feedbackMessages.clear()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // initView must run before getData, because the fetch callback uses mFeedbackRVAdapter and
        // mFeedbackRV, which initRV assigns.
        initView()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseChatRV()
    }
    override fun onPause() {
        super.onPause()
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Hides the soft keyboard when the screen leaves the foreground; if nothing has focus,
            // a null token is passed.
            imm?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    override fun onBackPressed() {
        try {
            // The keyboard is hidden before the default back handling finishes the activity.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }catch (e:Exception){
            e.printStackTrace()
        }
        super.onBackPressed()
    }
}
