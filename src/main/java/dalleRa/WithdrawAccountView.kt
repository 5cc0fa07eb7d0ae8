/*
 * Provides a withdrawal-details form with a name field and an account-number field. The latest
 * text of each field is kept in the name and accountNumber fields. Every edit reports both values
 * together through Callback. The constructor attaches the text watchers before prefilling from
 * WithdrawCacheRepository.getOvo(), so the prefill goes through the same watchers. Focusing either
 * field scrolls the supplied ScrollView to it.
 */
package dalleRa

import SelsaBex.gone
import SelsaBex.setText
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cache.WithdrawCacheRepository
import com.ixronia.dotdot.blast.R

class WithdrawAccountView : FrameLayout{

    /**
     * name and accountNumber start empty and are only replaced as a pair member. Each callback
     * therefore sends the current value of both fields, even when only one changed.
     */
    private var name = ""
    private var accountNumber = ""
    private var hintText : AppCompatTextView? = null
    private var titleText : AppCompatTextView? = null
    private var nameField : AppCompatEditText?= null
    private var accountField : AppCompatEditText? = null
    /**
     * Assigned before any listener is attached, so the watchers and focus lambdas below always see
     * the final references.
     */
    val callback: Callback?

    val scrollRoot: ScrollView?

    constructor(context: Context,
                scrollRoot: ScrollView?,
                callback: Callback?
    ) : super(context) {
        this.scrollRoot = scrollRoot
        this.callback = callback
        val layout = inflate(context, R.layout.aaBDaoDsDl, this)

        // The label is the two string resources joined with no separator between them.
        layout.findViewById<AppCompatTextView>(R.id.oolslDtBBaD)
            .setText(resources?.getString(R.string.ttBBDs) + resources?.getString(R.string.tltlatoass))


        hintText = layout.findViewById(R.id.otasBls)
        titleText = layout.findViewById(R.id.otlDlatDB)

        nameField = layout.findViewById(R.id.dalleRa)
        accountField = layout.findViewById(R.id.toalDoot)

        // Attached before the cache prefill below. The prefill's setText therefore runs
        // afterTextChanged, which hides hintText and calls the callback before the explicit call
        // at the end.
        nameField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            // Any change to the name, including clearing it, hides hintText; a null Editable is
            // stored as "".
            override fun afterTextChanged(p0: Editable?) {
                hintText?.let {
                    it.gone()
                }

                name = p0?.toString() ?: ""
                this@WithdrawAccountView.callback?.onDetailsChanged(name, accountNumber)
            }
        })
        accountField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            // Account edits hide titleText rather than hintText.
            override fun afterTextChanged(p0: Editable?) {
                titleText?.let {
                    it.gone()
                }
                accountNumber = p0?.toString() ?: ""
                this@WithdrawAccountView.callback?.onDetailsChanged(name, accountNumber)
            }
        })
        // A cached value is applied only when non-blank. For a null value, null?.isBlank() gives
        // null, and null == false is false, so both null and "  " are skipped.
        WithdrawCacheRepository.getOvo()?.let {
            if (it.name?.isBlank() == false) {
                nameField?.setText(it.name)
                name = it.name
            }
            if (it.accountNumber?.isBlank() == false) {
                accountField?.setText(it.accountNumber)
                accountNumber = it.accountNumber
            }
            // Runs whenever a cached entry exists, even if both values were skipped, in which case
            // it reports the current values.
            callback?.onDetailsChanged(name, accountNumber)
        }

        setupFocusListeners()


    }

    // Scrolls the focused input field into view
    private fun setupFocusListeners() {
        // Posting defers the scroll to a later pass of the view's queue. The view scrolls to the
        // focused field's bottom edge, or to 0 if that field is null.
        try {
            nameField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) scrollRoot?.post { scrollRoot.smoothScrollTo(0, nameField?.bottom ?: 0) }
            }
            accountField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) scrollRoot?.post { scrollRoot.smoothScrollTo(0, accountField?.bottom ?: 0) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the title text but leaves its visibility as is, unlike the account watcher, which
     * sets it gone.
     */
    fun clearTitle() {
        titleText?.text = ""
    }

    /**
     * true selects one hint string and false the other; the result goes through setText.
     */
    fun updateHint(
        boolean: Boolean
    ) {
        setText(
            hintText, resources?.getString(
                if (boolean) R.string.oBtBtlt else R.string.ttoBt
            )
        )
    }

    /**
     * Receives the full pair of values on every change.
     */
    interface Callback {
        fun onDetailsChanged(name: String, accountNumber: String)
    }
}
