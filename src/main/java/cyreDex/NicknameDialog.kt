/*
 * Asks for a nickname in a dialog that back and outside touches cannot close, so a valid confirm
 * is the only way out. bindViews, called from onCreateView, keeps the three views in fields. It
 * adds a watcher that applies gone() to the error view after every edit, and a confirm handler.
 * The handler checks the trimmed text, stores it on the local user info, sends it through BlastApi
 * and dismisses.
 */
package cyreDex

import android.app.DialogFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.view.TouchTV

import SelsaBex.gone
import SelsaBex.visible
import data.DataStore
import network.BlastApi

class NicknameDialog : DialogFragment() {

    private var nameInput: AppCompatEditText? = null
    private var confirmButton: TouchTV? = null
    private var errorView: AppCompatTextView? = null

    private fun bindViews(root: View?) {
        nameInput = root?.findViewById(R.id.nickname_input)
        errorView = root?.findViewById(R.id.nickname_error)
        confirmButton = root?.findViewById(R.id.confirm_button)

        nameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                errorView.gone()
            }
        })

        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The event is sent on every press, before any checks, so rejected attempts are
                // reported too.
                BlastApi.getInstance.event("", "nickname_confirm", "NAME")
                // Strips leading and trailing spaces and control characters
                val rawText = nameInput?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(rawText)) {
                    errorView?.setText(R.string.nickname_empty)
                    errorView.visible()
                } else if (rawText.length >= 20) {
                    errorView?.setText(R.string.nickname_too_long)
                    errorView.visible()
                } else {
                    // The local copy is set before the update call. When userInfo() returns null,
                    // only the BlastApi update happens.
                    DataStore.userInfo()?.name = rawText
                    saveNickname(rawText)
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    private fun saveNickname(name: String) {
        BlastApi.getInstance.updateNickName(name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_nickname, container, false)
        bindViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val window: Window? = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes
            // The width is three quarters of the screen, so a 1080 px wide display gives 810. The
            // height is left as the attributes already have it.
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.75).toInt()
            window.attributes = layoutParams
        }
    }
}
