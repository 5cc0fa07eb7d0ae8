/*
 * Collects a PagBank account number, name and CPF in three fields. It keeps the latest text of
 * each in a matching property, so every callback reports all three values together. Each field has
 * its own hint view: editing a field hides its hint, while showAccountNumberHint, showNameHint and
 * updateCpfHint make hints visible. At construction the view inflates its layout, wires the three
 * watchers and fills saved values from WithdrawCacheRepository. It then adds focus listeners that
 * scroll scrollRoot to the focused field.
 */
package dalleRa

import SelsaBex.gone
import SelsaBex.visible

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

class PagBankAccountView(
    context: Context,
    val scrollRoot: ScrollView?,
    val callback: PagBankCallback?
) : FrameLayout(context) {

    interface PagBankCallback {
        fun onAccountChanged(accountNumber: String, name: String, cpf: String)
    }

    /**
     * These mirror the fields' text and start empty. Each watcher writes one of them before
     * calling back, and updateCpfHint reads cpf.
     */
    private var accountNumber = ""
    private var name = ""
    private var cpf = ""

    private var accountNumberHint: AppCompatTextView? = null
    private var nameHint: AppCompatTextView? = null
    private var cpfHint: AppCompatTextView? = null

    private var accountNumberField: AppCompatEditText? = null
    private var nameField: AppCompatEditText? = null
    private var cpfField: AppCompatEditText? = null

    init {
        val root = View.inflate(context, R.layout.tBllslD, this)

        accountNumberHint = root.findViewById(R.id.otasBls)
        nameHint = root.findViewById(R.id.otlDlatDB)
        cpfHint = root.findViewById(R.id.aaDaDDBtos)

        accountNumberField = root.findViewById(R.id.dalleRa)
        nameField = root.findViewById(R.id.toalDoot)
        cpfField = root.findViewById(R.id.aaBDaoDsDl)

        // The watchers are added before autofill, so each setText below fires one of them with
        // only the values filled so far.
        accountNumberField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                accountNumberHint?.gone()
                accountNumber = s?.toString() ?: ""
                callback?.onAccountChanged(accountNumber, name, cpf)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        nameField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                nameHint?.gone()
                name = s?.toString() ?: ""
                callback?.onAccountChanged(accountNumber, name, cpf)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        cpfField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cpfHint?.gone()
                cpf = s?.toString() ?: ""
                callback?.onAccountChanged(accountNumber, name, cpf)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Example: with all three values cached, the watchers call back with (account, "", ""),
        // then (account, name, ""), then (account, name, cpf). The explicit call after the block
        // sends all three once more. That final call also happens when every saved value is blank,
        // as long as the cache entry exists.
        val cache = WithdrawCacheRepository.getPagBank()
        if (cache != null) {
            val savedAccount = cache.accountNumber
            if (!savedAccount.isNullOrBlank()) {
                accountNumberField?.setText(savedAccount)
                // Repeats what the watcher has just stored, and still sets the property when the
                // field view is missing.
                accountNumber = savedAccount
            }
            val savedName = cache.name
            if (!savedName.isNullOrBlank()) {
                nameField?.setText(savedName)
                name = savedName
            }
            val savedCpf = cache.cpf
            if (!savedCpf.isNullOrBlank()) {
                cpfField?.setText(savedCpf)
                cpf = savedCpf
            }
            callback?.onAccountChanged(accountNumber, name, cpf)
        }

        setupFocusListeners()
    }

    /**
     * Each field scrolls scrollRoot to its own bottom coordinate when it gains focus. The post
     * runs the scroll after the focus event has been handled.
     */
    private fun setupFocusListeners() {
        try {
            accountNumberField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollRoot?.post { scrollRoot.smoothScrollTo(0, accountNumberField?.bottom ?: 0) }
                }
            }

            nameField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollRoot?.post { scrollRoot.smoothScrollTo(0, nameField?.bottom ?: 0) }
                }
            }

            cpfField?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollRoot?.post { scrollRoot.smoothScrollTo(0, cpfField?.bottom ?: 0) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The hint stays visible until the next edit of the account number field, whose watcher hides
     * it.
     */
    fun showAccountNumberHint() {
        accountNumberHint?.visible()
    }

    /**
     * The same applies to the name hint: the next edit of the name field hides it.
     */
    fun showNameHint() {
        nameHint?.visible()
    }

    /**
     * Replaces every "XXX" in the template with the cpf last typed or restored; for example, a cpf
     * of 123 turns each XXX into 123. An empty cpf just removes the placeholder. The hint then
     * stays shown until the CPF field changes.
     */
    fun updateCpfHint() {
        // 将模板中的 XXX 替换为 CPF
        cpfHint?.text = context.resources.getString(R.string.DBoslBa).replace("XXX", cpf)
        cpfHint?.visible()
    }
}
