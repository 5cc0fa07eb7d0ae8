/*
 * Collects one channel's account details, validates them and sends the withdraw through
 * BlastApi.applyAll. setupForm builds the channel's form view, whose callbacks overwrite local
 * variables, and the confirm listener passes those values to submitForm. submitForm logs an event,
 * runs the channel's checks, saves the details through WithdrawCacheRepository and calls
 * showSummary, which rebinds confirm to withdraw. withdraw keeps confirm disabled until the answer
 * comes. On success it tells successListener and reenableConfirm turns confirm into a close
 * action. On error it enables confirm again. The channel and its id come from the arguments under
 * channelTag and channelIdTag.
 */
package dialog

import SelsaBex.channelImage
import SelsaBex.isActivityAlive
import SelsaBex.isDigits
import SelsaBex.isValidEmail
import SelsaBex.visible
import common.CpfValidator
import common.PixKeyType
import SelsaBex.PaymentChannel
import SelsaBex.WindowHelper
import callback.WithdrawCallback
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.view.TouchIV
import com.ixronia.dotdot.blast.view.TouchTV
import dalleRa.DanaAccountView
import dalleRa.WithdrawAccountView
import dalleRa.PagBankAccountView
import dalleRa.PaypalAccountView
import dalleRa.PixKeyView
import dalleRa.SummaryDetailsView
import cache.WithdrawCacheRepository
import data.DataStore
import network.BlastApi
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

/**
 * Full-screen dialog that shows one withdraw form for the channel passed in its arguments. The
 * first confirm tap validates the form and swaps in a summary. The second tap sends the withdraw.
 * After success, the button only closes the dialog.
 */
class InputDialog : DialogFragment() {
    /**
     * Views looked up once in bindViews and used by the later steps. Any of them is null if its id
     * is not found in the layout.
     */
    private var scrollView: ScrollView? = null
    /**
     * Only made visible after a successful withdraw. The channel picture itself goes to a
     * different view in setupForm.
     */
    private var channelIcon: AppCompatImageView? = null
    private var titleText: AppCompatTextView? = null
    private var formContainer: FrameLayout? = null
    private var confirmButton: TouchTV? = null

    /**
     * Read when the withdraw answer arrives, so it must be set before then to hear of a success.
     */
    var successListener: SuccessListener? = null

    interface SuccessListener {
        fun withdrawSuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.llstotaBoD)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.cyreDex, container, false)
        bindViews(view)
        // The touch listener is on the decor view, so a tap anywhere in the dialog can hide the
        // keyboard. It never consumes the touch.
        dialog?.window?.decorView?.setOnTouchListener { v: View, event: MotionEvent ->
            hideKeyboardOnTouch(v, event)
        }
        return view
    }

    /**
     * Runs on every start, so the window is resized to the display each time the dialog becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()
        // A tap outside the dialog does not close it. Only the close button or the final confirm
        // tap dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
        // With no window, the dialog keeps the size its style gives it.
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            val metrics = resources.displayMetrics
            // The window is sized to the whole display, overriding the size set by the dialog
            // style.
            params.width = metrics.widthPixels
            params.height = metrics.heightPixels
            window.attributes = params
        }
    }

    /**
     * setupForm is called last because it fills formContainer and sets confirmButton's listener,
     * both found just above. Run earlier, it would see them as null and build no form.
     */
    private fun bindViews(view: View?) {
        val closeBtn = view?.findViewById<TouchIV>(R.id.aaotaaotts)
        // The close button dismisses at any stage, even while a withdraw is in flight. Nothing
        // here cancels that request.
        closeBtn?.setOnClickListener(View.OnClickListener { v: View ->
            this.onCloseClick(
                v
            )
        })
        scrollView = view?.findViewById<ScrollView>(R.id.oDoaB)
        channelIcon = view?.findViewById<AppCompatImageView>(R.id.ltaBtDtoB)
        titleText = view?.findViewById<AppCompatTextView>(R.id.llBasltlso)
        formContainer = view?.findViewById<FrameLayout>(R.id.tBllslD)
        confirmButton = view?.findViewById<TouchTV>(R.id.DlBBaDaatsa)
        setupForm(view)
    }

    /**
     * Builds the form once per view creation and picks it by a case-insensitive match on the
     * channel name. Any name other than Pix, PagBank, OVO or Dana gets the PayPal form.
     */
    private fun setupForm(view: View?) {
        // These locals are captured by the form callbacks and the confirm listener. Each callback
        // overwrites them, so the listener always sees the latest typed values.
        var formView: View? = null
        // Pix sets value, name, cpf and keyType. PagBank sets value, name and cpf. OVO sets rA and
        // name, while Dana and PayPal set only rA. Every local a channel does not set stays "", so
        // every channel but Pix sends an empty keyType.
        var cpf = ""
        var value = ""
        var rA = ""
        var name = ""
        var keyType = ""
        // With no arguments or no channel entry, the dialog falls back to the OVO form.
        val selectedChannel =
            (arguments?.getString(channelTag) ?: PaymentChannel.OVO_CHANNEL.value)!!
        // The id is -1 only when there are no arguments at all. With arguments but no id entry,
        // getInt yields 0.
        val channelId = if (arguments != null) requireArguments().getInt(channelIdTag) else -1
        // Looked up from the root view each time setupForm runs. Unlike channelIcon, it is not
        // kept in a field.
        val icon = view?.findViewById<AppCompatImageView>(R.id.DBoslBa)
        icon?.setImageResource(channelImage(selectedChannel))
        // Without the container no form is built and formView stays null. Confirm then skips every
        // check in submitForm and goes straight to showSummary.
        if (formContainer != null) {
            // Clearing first leaves the container holding just the one form.
            formContainer!!.removeAllViews()
            if (selectedChannel.equals(PaymentChannel.PIX_CHANNEL.value, ignoreCase = true)) {
                // Pix starts with the EMAIL key type until the form reports another one through
                // its callback.
                keyType = PixKeyType.EMAIL.value
                // Each form receives the dialog's scrollView and a callback that copies its fields
                // into the locals above.
                formView = PixKeyView(
                    requireContext(),
                    scrollView,
                    object : PixKeyView.Listener {
                        override fun onPixChanged(
                            rE: String,
                            rM: String,
                            rM1: String,
                            rE1: String
                        ) {
                            // rE goes to value, rM to name, rM1 to cpf and rE1 to keyType.
                            value = rE
                            name = rM
                            cpf = rM1
                            keyType = rE1
                        }
                    })
            } else if (selectedChannel.equals(
                    PaymentChannel.PAG_BANK_CHANNEL.value,
                    ignoreCase = true
                )
            ) {
                formView = PagBankAccountView(
                    requireContext(),
                    scrollView, object : PagBankAccountView.PagBankCallback {
                        override fun onAccountChanged(rE: String, rM: String, rM1: String) {
                            // Same order as Pix without a key type: rE to value, rM to name and
                            // rM1 to cpf.
                            value = rE
                            name = rM
                            cpf = rM1
                        }
                    })
            } else if (selectedChannel.equals(PaymentChannel.OVO_CHANNEL.value, ignoreCase = true)) {
                formView = WithdrawAccountView(
                    requireContext(),
                    scrollView,
                    object : WithdrawAccountView.Callback {
                        override fun onDetailsChanged(rM: String, account: String) {
                            // The callback gives the name first and the account second, and the
                            // account goes to rA.
                            rA = account
                            name = rM
                        }
                    })
            } else if (selectedChannel.equals(PaymentChannel.DANA_CHANNEL.value, ignoreCase = true)) {
                formView = DanaAccountView(
                    requireContext(),
                    scrollView, object : DanaAccountView.DanaCallback {
                        override fun onAccountChanged(phone: String) {
                            // Dana's single field lands in rA, as do the fields of OVO and PayPal.
                            rA = phone
                        }
                    })
            } else {
                formView =
                    PaypalAccountView(
                        requireContext(),
                        scrollView,
                        object : PaypalAccountView.PaypalCallback {
                            override fun onAccountChanged(email: String) {
                                rA = email
                            }
                        })
            }
            // After this the container holds exactly the one form chosen above.
            formContainer!!.addView(formView)
        }
        // Reads the form values current at click time
        confirmButton?.setOnClickListener(View.OnClickListener { view: View? ->
            this.submitForm(
                formView,
                keyType,
                value,
                cpf,
                rA,
                "",
                name,
                selectedChannel,
                channelId
            )
        })
    }

    // Validates the form of the shown channel, stores the account and then shows the summary
    private fun submitForm(
        formView: View?,
        keyType: String,
        keyValue: String,
        cpf: String,
        rA: String,
        rM: String,
        name: String,
        selectedChannel: String,
        channelId: Int
    ) {
        // Each branch reports the tap before validating, so failed attempts are reported too. The
        // first failing check shows its error and returns, which skips both the store call and the
        // summary.
        if (formView is PixKeyView) {
            // The text carries every captured value, not just the ones Pix uses. mine= takes EW
            // from DataStore's user info, or 0.0 when there is none.
            BlastApi.getInstance.event(
                (("cpT=" + keyType) + ",rE=" + keyValue + ",cpf=" + cpf + ",rA=" + rA + ",rM=" + rM + ",rM=" + name + "," + PaymentChannel.PIX_CHANNEL.value + ",mine=" + (DataStore.userInfo()?.EW ?: 0.0)),
                "click_btn", "WITHDRAW"
            )
            // The key is checked against its chosen type first. After that come the holder name
            // and then the CPF. With a CPF key type, the CPF is checked twice and the first check
            // decides the error shown.
            if (keyType == PixKeyType.PHONE.value && !isDigits(keyValue)) {
                // updateHelperText(false) is the error for all four key-type checks, so every key
                // failure looks the same to the form.
                formView.updateHelperText(false)
                return
            }
            // For a CPF key, the key field itself is not checked here. The cpf value is checked
            // instead.
            if (keyType == PixKeyType.CPF.value && !CpfValidator.isValid(cpf)) {
                formView.updateHelperText(false)
                return
            }
            if (keyType == PixKeyType.EMAIL.value && !isValidEmail(keyValue)) {
                formView.updateHelperText(false)
                return
            }
            // An EVB key only has to contain a hyphen.
            if (keyType == PixKeyType.EVB.value && !keyValue.contains("-", ignoreCase = true)) {
                formView.updateHelperText(false)
                return
            }
            // A keyType outside the four known values skips the key checks and comes straight to
            // the name check.
            if (name.isEmpty()) {
                formView.showFooter()
                return
            }
            // The CPF is required for Pix whatever the key type.
            if (!CpfValidator.isValid(cpf)) {
                formView.updateMaskedText()
                return
            }
            // The details are saved here, before any withdraw is sent. They stay stored even if
            // the withdraw later fails or the dialog is closed.
            WithdrawCacheRepository.submitPix(keyType, keyValue, name, cpf)
        }
        if (formView is PagBankAccountView) {
            BlastApi.getInstance.event(
                (("cpT=" + keyType) + ",rE=" + keyValue + ",cpf=" + cpf + ",rA=" + rA + ",rM=" + rM + ",rM=" + name + "," + PaymentChannel.PAG_BANK_CHANNEL.value + ",mine=" + (DataStore.userInfo()?.EW ?: 0.0)),
                "click_btn", "WITHDRAW"
            )
            // PagBank's account value must pass isValidEmail, and each of the three failures has
            // its own hint method.
            if (!isValidEmail(keyValue)) {
                formView.showAccountNumberHint()
                return
            }
            if (name.isEmpty()) {
                formView.showNameHint()
                return
            }
            if (!CpfValidator.isValid(cpf)) {
                formView.updateCpfHint()
                return
            }
            // Saved before the summary, as for Pix.
            WithdrawCacheRepository.submitPagBank(keyValue, name, cpf)
        }
        if (formView is WithdrawAccountView) {
            BlastApi.getInstance.event(
                (("cpT=" + keyType) + ",rE=" + keyValue + ",cpf=" + cpf + ",rA=" + rA + ",rM=" + rM + ",rM=" + name + "," + PaymentChannel.OVO_CHANNEL.value + ",mine=" + (DataStore.userInfo()?.EW ?: 0.0)),
                "click_btn", "WITHDRAW"
            )
            // The holder name is checked before the account, so an empty name is reported even
            // when the account is also wrong.
            if (name.isEmpty()) {
                formView.clearTitle()
                return
            }
            // The "08" prefix is checked before general phone validity so the form can show the
            // prefix error separately. For example, "0812345678" passes this check and then goes
            // on to isValidPhone.
            if (!rA.startsWith("08")) {
                formView.updateHint(true)
                return
            }
            // Only values that already start with "08" reach this check, and failing it shows
            // updateHint(false).
            if (!isDigits(rA)) {
                formView.updateHint(false)
                return
            }
            WithdrawCacheRepository.submitOvo(name, rA)
        }
        if (formView is DanaAccountView) {
            // With no stored user info, a tap with rA "081234567" logs
            // "cpT=,rE=,cpf=,rA=081234567,rM=,rM=,DANA,mine=0.0". Every branch builds the same
            // text with its own channel name.
            BlastApi.getInstance.event(
                (("cpT=" + keyType) + ",rE=" + keyValue + ",cpf=" + cpf + ",rA=" + rA + ",rM=" + rM + ",rM=" + name + "," + PaymentChannel.DANA_CHANNEL.value + ",mine=" + (DataStore.userInfo()?.EW ?: 0.0)),
                "click_btn", "WITHDRAW"
            )
            // Same order as OVO: the prefix error comes first, then the general phone error.
            if (!rA.startsWith("08")) {
                formView.updateHint(true)
                return
            }
            if (!isDigits(rA)) {
                formView.updateHint(false)
                return
            }
            WithdrawCacheRepository.submitDana(rA)
        }
        if (formView is PaypalAccountView) {
            BlastApi.getInstance.event(
                (("cpT=" + keyType) + ",rE=" + keyValue + ",cpf=" + cpf + ",rA=" + rA + ",rM=" + rM + ",rM=" + name + "," + PaymentChannel.PAYPAL_CHANNEL.value + ",mine=" + (DataStore.userInfo()?.EW ?: 0.0)),
                "click_btn", "WITHDRAW"
            )
            // PayPal's only check is isValidEmail on rA, which the PaypalAccountView callback
            // fills.
            if (!isValidEmail(rA)) {
                formView.clearHint()
                return
            }
            WithdrawCacheRepository.submitPaypal(rA)
        }
        // Reached after any block whose checks pass, and also when formView matches none of the
        // five form types.
        showSummary(selectedChannel, channelId, cpf, keyType, rA, keyValue, rM, name)
    }

    /**
     * Replaces the form with a read-only summary and rebinds confirm to the real withdraw. The
     * values shown are the ones validated at submit time, and later edits cannot reach them.
     */
    private fun showSummary(
        channel: String,
        channelId: Int,
        cpf: String,
        keyType: String,
        rA: String,
        value: String,
        rM: String,
        name: String
    ) {
        if (formContainer != null) {
            formContainer!!.removeAllViews()
            val summary = SummaryDetailsView(requireContext())
            // Every field starts as "", so a channel that does not set a field hands "" to
            // setValues.
            var defaultKeyText = ""
            var method = ""
            var holderName = ""
            var key = ""
            var documentLabel = ""
            var document = ""
            // Pix and PagBank show a method, holder and CPF document. OVO shows a method and
            // holder but no document. Dana and PayPal show only the account key, and the other
            // fields stay empty.
            if (channel.equals(PaymentChannel.PIX_CHANNEL.value, ignoreCase = true)) {
                // Pix and PagBank take the key from value, while OVO, Dana and PayPal take it from
                // rA.
                method = getString(R.string.BBlat)
                defaultKeyText = getString(R.string.ttBBDs)
                documentLabel = getString(R.string.BBatD)
                document = cpf
                key = value
                holderName = name
            } else if (channel.equals(PaymentChannel.PAG_BANK_CHANNEL.value, ignoreCase = true)) {
                method = getString(R.string.BBlat)
                defaultKeyText = getString(R.string.ttBBDs)
                documentLabel = getString(R.string.BBatD)
                document = cpf
                key = value
                holderName = name
            } else if (channel.equals(PaymentChannel.OVO_CHANNEL.value, ignoreCase = true)) {
                method = getString(R.string.BBlat)
                defaultKeyText = getString(R.string.ttBBDs)
                key = rA
                holderName = name
            } else if (channel.equals(PaymentChannel.DANA_CHANNEL.value, ignoreCase = true)) {
                defaultKeyText = getString(R.string.ttBBDs)
                key = rA
            } else {
                defaultKeyText = getString(R.string.ttBBDs)
                key = rA
            }
            summary.setValues(method, holderName, defaultKeyText, key, documentLabel, document)
            formContainer!!.addView(summary)
        }
        // The title color changes once the summary is shown. reenableConfirm later replaces the
        // title text but keeps this color.
        titleText?.setTextColor(Color.parseColor("#651E0C"))
        // From here on, confirm sends the withdraw instead of validating again.
        confirmButton?.setOnClickListener(View.OnClickListener { v: View? ->
            this.withdraw(
                channelId,
                cpf,
                keyType,
                rA,
                value,
                rM,
                name
            )
        })
    }

    /**
     * Sends the values captured when the summary was built. rM is always "" here, because
     * setupForm's listener passes an empty string for it.
     */
    private fun withdraw(
        channelId: Int,
        cpf: String,
        keyType: String,
        rA: String,
        value: String,
        rM: String,
        name: String
    ) {
        // The button is disabled before the request so repeated taps cannot send a second withdraw
        // while one is in flight.
        confirmButton?.setClickable(false)
        confirmButton?.setEnabled(false)
        // Until a callback comes, confirm stays disabled and only the close button acts.
        BlastApi.getInstance.applyAll(
            channelId, cpf, keyType, rA, value, rM, name,
            object : WithdrawCallback {
                // successListener is called directly in this callback, before any switch of
                // thread.
                override fun onSuccess(bean: BlastWithdrawHomeBean?) {
                    // The listener is told first. The button is then turned into a close button,
                    // but only if the activity is still alive.
                    if (successListener != null) successListener!!.withdrawSuccess()
                    reenableConfirmIfAlive()
                }

                override fun onError(msg: String?) {
                    // On error the button is enabled again so the user can retry the same summary.
                    // The post runs it on the main handler. Nothing runs if the fragment has no
                    // activity.
                    if (activity != null) {
                        // getHandler can give null. Then nothing is posted and confirm stays
                        // disabled.
                        WindowHelper.getHandler()?.post(Runnable {
                            confirmButton?.setClickable(true)
                            confirmButton?.setEnabled(true)
                            // A null or blank message re-enables the button without showing a
                            // toast.
                            if (!msg.isNullOrBlank()) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        })
                    }
                }
            })
    }

    /**
     * Used after a successful withdraw. It restores the icon, resets the summary and changes the
     * title. The next confirm tap then dismisses the dialog instead of withdrawing again.
     */
    private fun reenableConfirm() {
        // Enabled again for the close action that the listener below installs.
        confirmButton?.setClickable(true)
        confirmButton?.setEnabled(true)
        channelIcon.visible()
        // Only a summary is reset. If the container holds anything else, it is left as is.
        if (formContainer?.getChildAt(0) != null && formContainer!!.getChildAt(0) is SummaryDetailsView) {
            val view = formContainer!!.getChildAt(0) as SummaryDetailsView
            view.hideTexts()
        }
        // With no context the title keeps its current text.
        titleText?.text = context?.resources?.getString(R.string.tatDtaDllBD)
        // This replaces the withdraw listener, so no tap after success can send a second withdraw.
        confirmButton?.setOnClickListener(View.OnClickListener { v: View ->
            this.onBackClick(
                v
            )
        })
    }

    /**
     * onBackClick and onCloseClick both just dismiss, so confirm after success acts like the close
     * button.
     */
    private fun onBackClick(v: View?) {
        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View?) {
        dismissAllowingStateLoss()
    }

    /**
     * runOnUiThread moves the view changes to the UI thread whatever thread delivered the success.
     * If the activity is not alive, confirm stays disabled as withdraw left it.
     */
    private fun reenableConfirmIfAlive() {
        if (isActivityAlive(activity)) {
            activity?.runOnUiThread { reenableConfirm() }
        }
    }

    private fun hideKeyboardOnTouch(view: View, event: MotionEvent): Boolean {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only on the initial press, not on every move or release event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            val v = dialog?.getCurrentFocus()
            // With no focused view, or one whose window token is null, nothing is hidden.
            if (v != null && v.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        // Returning false leaves the touch unconsumed, so normal handling still runs.
        return false
    }

    /**
     * Callers put the channel name under channelTag and the channel id under channelIdTag.
     * setupForm reads them back with getString and getInt.
     */
    companion object {
        /**
         * Argument keys read in setupForm for the channel name and channel id.
         */
        val channelTag: String = "WithdrawChannelTag"
        val channelIdTag: String = "WithdrawChannelIdTag"
    }
}
