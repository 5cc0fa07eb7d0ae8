/*
 * Builds a Pix key form: the user picks a key type from a popup menu and fills in the key, a name
 * and a document, and every edit is reported through Listener. Construction inflates the layout,
 * attaches text watchers, restores any cached entry from WithdrawCacheRepository and then installs
 * focus listeners that scroll the given ScrollView. The properties keyType, keyValue, name and
 * document hold the shared state. The watchers, the popup handler, bindPix, updateHelperText and
 * updateMaskedText all read or write them. Callers show messages later through updateHelperText,
 * updateMaskedText and showFooter, and typing in the matching field hides each message again.
 */
package dalleRa

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import cache.WithdrawCacheRepository
import com.ixronia.dotdot.blast.R
import common.PixKeyType
import SelsaBex.gone
import SelsaBex.setText
import SelsaBex.visible

/**
 * When scrollView is null, focusing a field does nothing. When callback is null, edits are only
 * stored in the properties.
 */
class PixKeyView(
    context: Context,
    private val scrollView: ScrollView?,
    val callback: Listener?
) : FrameLayout(context) {
    private var popupMenu: PopupMenu? = null
    /**
     * The listener always receives all four current values, not only the one that changed, so it
     * can check the whole form on each edit.
     */
    interface Listener {
        fun onPixChanged(keyValue: String, name: String, document: String, keyType: String)
    }

    /**
     * Starts as EMAIL and stays so until the popup menu or bindPix changes it; init does not set
     * the label or hint for this default.
     */
    private var keyType: String = PixKeyType.EMAIL.value
    private var keyValue: String = ""
    private var name: String = ""
    private var document: String = ""

    private var titleText: AppCompatTextView?=null
    private var helperText: AppCompatTextView?=null
    private var footerText: AppCompatTextView?=null
    private var maskedText: AppCompatTextView?=null
    private var errorText: AppCompatTextView?=null

    private var keyField: AppCompatEditText?=null
    private var nameField: AppCompatEditText?=null
    private var documentField: AppCompatEditText?=null
    private var labelText: AppCompatTextView?=null

    init {
        // Passing this as the parent attaches the inflated layout inside this FrameLayout, so the
        // findViewById calls below search those children.
        val root = View.inflate(context, R.layout.view_pix_key, this)

        titleText = root.findViewById(R.id.title_text)
        helperText = root.findViewById(R.id.helper_text)
        footerText = root.findViewById(R.id.footer_text)
        maskedText = root.findViewById(R.id.masked_text)
        errorText = root.findViewById(R.id.error_text)

        keyField = root.findViewById(R.id.key_field)
        nameField = root.findViewById(R.id.name_field)
        documentField = root.findViewById(R.id.document_field)
        labelText = root.findViewById(R.id.label_text)

        val typeContainer = root.findViewById<LinearLayoutCompat>(R.id.type_container)
        typeContainer?.setOnClickListener {
            // A new PopupMenu is built on every tap and replaces the earlier reference.
            popupMenu = PopupMenu(context, typeContainer)
            popupMenu?.menuInflater?.inflate(R.menu.menu_pix_key_type, popupMenu?.menu)
            popupMenu?.setOnMenuItemClickListener { item ->

                var labelId = 0
                // Items are matched by comparing their title with the type strings, so menu titles
                // must equal those strings exactly; a title matching none leaves keyType as it
                // was.
                var hintId = 0
                if (context.resources.getString(R.string.pix_type_cpf) == item.title) {
                    labelId = R.string.pix_type_cpf
                    hintId = R.string.pix_hint_cpf
                    keyType = PixKeyType.CPF.value
                }
                if (context.resources.getString(R.string.pix_type_email) == item.title) {
                    labelId = R.string.pix_type_email
                    hintId = R.string.pix_hint_email
                    keyType = PixKeyType.EMAIL.value
                }
                if (context.resources.getString(R.string.pix_type_phone) == item.title) {
                    labelId = R.string.pix_type_phone
                    hintId = R.string.pix_hint_phone
                    keyType = PixKeyType.PHONE.value
                }
                if (context.resources.getString(R.string.pix_type_evb) == item.title) {
                    labelId = R.string.pix_type_evb
                    hintId = R.string.pix_hint_evb
                    keyType = PixKeyType.EVB.value
                }
                labelText?.setText(context.resources?.getString(labelId) ?: "")
                titleText?.setText(context.resources?.getString(labelId) ?: "")
                // Clearing the field runs the key watcher, which resets keyValue to empty and
                // reports it together with the new keyType.
                keyField?.text?.clear()
                keyField?.setHint(hintId)
                helperText?.gone()
                // Returning true marks the menu click as handled.
                true
            }

            popupMenu?.setGravity(Gravity.CENTER)
            popupMenu?.show()
        }

        keyField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs for user typing and for programmatic setText calls alike, including those in
            // bindPix. The helper message is hidden because it described the earlier value.
            override fun afterTextChanged(s: Editable?) {
                helperText?.gone()
                keyValue = s?.toString() ?: ""
                callback?.onPixChanged(keyValue, name, document, keyType)
            }
        })

        nameField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The footer message is hidden as soon as the name changes.
                footerText?.gone()
                name = s?.toString() ?: ""
                callback?.onPixChanged(keyValue, name, document, keyType)
            }
        })

        documentField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The masked document message is hidden as soon as the document changes.
                maskedText?.gone()
                document = s?.toString() ?: ""
                callback?.onPixChanged(keyValue, name, document, keyType)
            }
        })

        // bindPix runs after the watchers are attached, so its setText calls also fire them; the
        // listener can hear several reports during construction before the final explicit one.
        bindPix()
        setScrollView()
    }

    fun getScrollRoot(): ScrollView? = scrollView

    private fun bindPix() {
        // With no cached entry nothing is restored, and the form keeps the EMAIL default with
        // empty fields.
        val cached = WithdrawCacheRepository.getPix()
        if (cached != null) {
            // tipo
            var labelId = 0
            var hintId = 0

            if (cached.type == PixKeyType.EMAIL.value) {
                labelId = R.string.pix_type_email
                hintId = R.string.pix_hint_email
                keyType = PixKeyType.EMAIL.value
            } else if (cached.type == PixKeyType.CPF.value) {
                labelId = R.string.pix_type_cpf
                hintId = R.string.pix_hint_cpf
                keyType = PixKeyType.CPF.value
            } else if (cached.type == PixKeyType.PHONE.value) {
                labelId = R.string.pix_type_phone
                hintId = R.string.pix_hint_phone
                keyType = PixKeyType.PHONE.value
            } else if (cached.type == PixKeyType.EVB.value) {
                labelId = R.string.pix_type_evb
                hintId = R.string.pix_hint_evb
                keyType = PixKeyType.EVB.value
            }
            labelText?.setText(context.resources?.getString(labelId) ?: "")
            titleText?.setText(context.resources?.getString(labelId) ?: "")
            // Clearing first fires the key watcher with an empty key while name and document still
            // hold old values; the setText below then fires it again with the cached key.
            keyField?.text?.clear()
            keyField?.setHint(hintId)
            helperText?.gone()

            // The cached accountNumber is used as the key value; null becomes an empty string.
            val key =
                cached.accountNumber ?: ""
            keyField?.setText(key)
            keyValue = key
            val newName = cached.name ?: ""
            nameField?.setText(newName)
            name = newName
            // This local shadows the document property, which is why the next assignment uses
            // this.document.
            val document = cached.cpf ?: ""
            documentField?.setText(document)
            this.document = document
            // Passes the local document, which holds the same value just stored in this.document.
            callback?.onPixChanged(keyValue, name, document, keyType)
        }

    }

    /**
     * Each listener reacts only on gaining focus and scrolls to the field's bottom coordinate,
     * which is measured in its parent's coordinates.
     */
    private fun setScrollView() {
        try {
            keyField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // post defers the scroll until after the current focus handling and any layout
                    // it triggers, so bottom reflects the settled position.
                    scrollView?.post { scrollView.smoothScrollTo(0, keyField?.bottom ?: 0) }
                }
            }
            nameField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollView?.post { scrollView.smoothScrollTo(0, nameField?.bottom ?: 0) }
                }
            }
            documentField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollView?.post { scrollView.smoothScrollTo(0, documentField?.bottom ?: 0) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the message by the current keyType, and the length flag matters only for PHONE. No
     * branch matches an unknown keyType, which leaves helperText untouched.
     */
    fun updateHelperText(length: Boolean) {
        if (PixKeyType.PHONE.value == keyType) {
            if (length) {
                setText(
                    helperText,
                    context.resources.getString(R.string.pix_phone_length_message)
                )
            } else {
                setText(
                    helperText,
                    context.resources.getString(R.string.pix_phone_message)
                )
            }
        }
        // String.replace swaps every occurrence, so with keyValue "12345678900" each XXX in the
        // template becomes that text.
        if (PixKeyType.CPF.value == keyType) {
            // the template marks the place of the value with "XXX"
            setText(
                helperText,
                context.resources.getString(R.string.pix_document_template).replace(
                    "XXX",
                    keyValue
                )
            )
        }
        if (PixKeyType.EMAIL.value == keyType) {
            setText(
                helperText,
                context.resources.getString(R.string.pix_email_message)
            )
        }
        if (PixKeyType.EVB.value == keyType) {
            setText(helperText, resources.getString(R.string.pix_evb_message))
        }
    }

    /**
     * Fills the same template with the document instead of the key and makes it visible; the
     * document watcher hides it on the next edit.
     */
    fun updateMaskedText() {
        maskedText?.setText(
            context.resources.getString(R.string.pix_document_template).replace(
                "XXX",
                document
            )
        )
        maskedText?.visible()
    }

    /**
     * Stays visible until the name field next changes, which hides it again.
     */
    fun showFooter() {
        footerText?.visible()
    }
}
