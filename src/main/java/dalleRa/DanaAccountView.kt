/*
 * Builds a one-field Dana account entry view inside a FrameLayout. It inflates its layout and sets
 * the title from two joined strings. Every edit of the account field goes to the optional
 * callback. At construction a saved Dana account from WithdrawCacheRepository is filled in.
 * Focusing the field scrolls scrollRoot toward the hint view, whose text updateHint sets and which
 * any edit hides.
 */
package dalleRa

import SelsaBex.gone
import SelsaBex.setText

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import cache.WithdrawCacheRepository
import com.ixronia.dotdot.blast.R

class DanaAccountView(
    context: Context,
    val scrollRoot: ScrollView?,
    val callback: DanaCallback?
) : FrameLayout(context) {

    /**
     * Receives the whole current account text, or an empty string when the Editable is null.
     */
    interface DanaCallback {
        fun onAccountChanged(value: String)
    }

    private var hintView: AppCompatTextView? = null

    init {
        val root = View.inflate(context, R.layout.toalDoot, this)
        val titleView = root.findViewById<AppCompatTextView>(R.id.tltlatoass)
        titleView.text = resources?.getString(R.string.ttBBDs) + resources?.getString(R.string.tltlatoass)

        hintView = root.findViewById(R.id.BDsDsDDsast)

        val etAccount = root.findViewById<AppCompatEditText>(R.id.ralneDex)
        // The watcher is registered before autofill, so the setText below already fires
        // afterTextChanged and the callback receives the saved account twice.
        etAccount?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                hintView?.gone()
                callback?.onAccountChanged(s?.toString() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 自动填充
        val cache = WithdrawCacheRepository.getDana()
        if (cache != null) {
            val savedAccount = cache.accountNumber
            // Null or blank saved values are skipped, so the field stays empty and the callback is
            // not called.
            if (!savedAccount.isNullOrBlank()) {
                etAccount?.setText(savedAccount)
                callback?.onAccountChanged(savedAccount)
            }
        }

        setupFocusListener()
    }

    private fun setupFocusListener() {
        try {
            findViewById<AppCompatEditText>(R.id.ralneDex)?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Posting runs the scroll after the focus change has been handled. The target
                    // is the hint view's bottom coordinate, or 0 when there is no hint view.
                    scrollRoot?.post {
                        scrollRoot.smoothScrollTo(0, hintView?.bottom ?: 0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks one of two hint strings by whether the input counts as phone or email, and passes it
     * with hintView to the setText helper.
     */
    fun updateHint(isPhoneOrEmail: Boolean) {
        if (isPhoneOrEmail) {
            setText(hintView, resources?.getString(R.string.oBtBtlt))
        } else {
            setText(hintView, resources?.getString(R.string.ttoBt))
        }
    }
}
