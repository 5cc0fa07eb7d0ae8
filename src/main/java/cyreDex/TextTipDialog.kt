/*
 * Shows one message with a confirm button that closes it, in a window 80% of the screen wide.
 * Callers create it with newInstance, which stores the text in the arguments bundle under
 * textArgKey. bindViews reads the text back from there during onCreateView. Outside touches are
 * ignored.
 */
package cyreDex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.view.TouchTV

import android.text.TextUtils

class TextTipDialog : DialogFragment() {

    private fun bindViews(root: View?) {
        val args = arguments
        val text = args?.getString(textArgKey) ?: ""
        // A missing or empty text dismisses the dialog at once, before the text view and button
        // are set up. onCreateView still returns the inflated view.
        if (TextUtils.isEmpty(text)) {
            dismissAllowingStateLoss()
            return
        }
        val textView = root?.findViewById<AppCompatTextView>(R.id.tip_text)
        textView?.text = text
        val closeButton = root?.findViewById<TouchTV>(R.id.confirm_button)
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                onCloseClick(this@TextTipDialog, v)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_text_tip, container, false)
        this.bindViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Only outside touches are turned off. isCancelable keeps its default, so back still
        // cancels the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        val window: Window? = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            window.attributes = layoutParams
        }
    }

    companion object {
        /**
         * newInstance writes under this key and bindViews reads under it. If the two ever
         * disagree, bindViews finds no text and the dialog closes as soon as it opens.
         */
        val textArgKey: String = "TextTipDialogText"

        fun newInstance(text: String): TextTipDialog {
            val fragment = TextTipDialog()
            val args = Bundle()
            args.putString(textArgKey, text)
            fragment.arguments = args
            return fragment
        }

        private fun onCloseClick(fragment: TextTipDialog, view: View?) {
            fragment.dismissAllowingStateLoss()
        }
    }

}
