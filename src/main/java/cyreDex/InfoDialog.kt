/*
 * Shows a frameless dialog stretched to the full display, with one text field filled with six
 * titled sections taken from string resources. onCreate sets the style, and onCreateView inflates
 * the layout and calls bindViews. onStart then resizes the window, so the sizing runs only after
 * the dialog window exists. bindViews connects the close button to the companion's onCloseClick
 * and builds a single SpannableStringBuilder, which appendSection extends in place one section at
 * a time.
 */
package cyreDex

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.view.TouchIV

class InfoDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_info, container, false)
        bindViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes
            // Width and height come from displayMetrics in pixels and replace the size the theme
            // would give the window.
            layoutParams.width = resources.displayMetrics.widthPixels
            layoutParams.height = resources.displayMetrics.heightPixels
            window.attributes = layoutParams
        }
    }

    private fun bindViews(root: View?) {
        val closeButton = root?.findViewById<TouchIV>(R.id.close_button)
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                onCloseClick(this@InfoDialog, v)
            }
        })
        val infoView = root?.findViewById<AppCompatEditText>(R.id.info_text)
        if (infoView != null) {
            // The strings are fetched through activity, so while the fragment is detached all
            // twelve are null. appendSection then skips them but still writes the separators,
            // leaving only blank lines.
            val title1 = activity?.getString(R.string.info_title_1)
            val message1 = activity?.getString(R.string.info_message_1)
            val title2 = activity?.getString(R.string.info_title_2)
            val message2 = activity?.getString(R.string.info_message_2)
            val title3 = activity?.getString(R.string.info_title_3)
            val message3 = activity?.getString(R.string.info_message_3)
            val title4 = activity?.getString(R.string.info_title_4)
            val message4 = activity?.getString(R.string.info_message_4)
            val title5 = activity?.getString(R.string.info_title_5)
            val message5 = activity?.getString(R.string.info_message_5)
            val title6 = activity?.getString(R.string.info_title_6)
            val message6 = activity?.getString(R.string.info_message_6)
            // All six calls share this one builder, so the order of the calls sets the order of
            // the sections in the text.
            val ssb = SpannableStringBuilder()
            this.appendSection(ssb, title1, message1)
            this.appendSection(ssb, title2, message2)
            this.appendSection(ssb, title3, message3)
            this.appendSection(ssb, title4, message4)
            this.appendSection(ssb, title5, message5)
            this.appendSection(ssb, title6, message6)
            infoView.setText(ssb)
        }
    }

    // Appends a bold 18sp title and a 14sp message, separated by blank lines
    private fun appendSection(ssb: SpannableStringBuilder, title: String?, message: String?): SpannableStringBuilder {
        // This is written even when the title and message are both null, so the text always begins
        // with two newlines and every section is preceded by a blank line.
        ssb.append("\n\n")
        if (title != null) {
            val s = ssb.length
            ssb.append(title)
            // Flag 33 makes each span exclusive at both ends, so text appended later, such as the
            // newline below, does not take on the title's size or bold style.
            ssb.setSpan(AbsoluteSizeSpan(18, true), s, ssb.length, 33)
            ssb.setSpan(StyleSpan(1), s, ssb.length, 33)
            ssb.append("\n")
        }
        if (message != null) {
            val s = ssb.length
            ssb.append(message)
            ssb.setSpan(AbsoluteSizeSpan(14, true), s, ssb.length, 33)
        }
        return ssb
    }

    companion object {
        private fun onCloseClick(dialog: InfoDialog, view: View?) {
            // dismissAllowingStateLoss lets the close click work even after the host has saved its
            // state.
            dialog.dismissAllowingStateLoss()
        }
    }
}
