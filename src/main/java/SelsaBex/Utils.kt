/*
 * Stateless helpers for input checks, Gson JSON conversion, date and number formatting, dp
 * conversion, payment-channel icons and view visibility. The View extensions and setText accept
 * null views and then do nothing.
 */
package SelsaBex

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.ixronia.dotdot.blast.R
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only ASCII digits count: "007" passes, while "", "-1" and "1.5" fail.
 */
fun isDigits(input: String?): Boolean =
    !input.isNullOrBlank() && input.matches("^[0-9]+$".toRegex())

fun Any?.toJson(): String {
    // A new Gson is built on each call, and a null receiver serializes to the text "null".
    val gson = Gson()
    return gson.toJson(this)
}


fun currentDateTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(Date())
}

// A null activity counts as alive; only a destroyed or finishing one does not.
fun isActivityAlive(activity: Activity?): Boolean {
    return activity?.isDestroyed != true && activity?.isFinishing != true
}

fun setText(view: AppCompatTextView?, text: String?) {
    // Null, empty or whitespace-only text hides the view with GONE, so it takes no layout space.
    if (text.isNullOrBlank()) {
        view.gone()
    } else {
        view?.text = text
        view.visible()
    }
}

fun formatNumber(amount: Double, noDecimal: Boolean): String {
    try {
        val formatter = NumberFormat.getInstance()
        // Grouping and separators follow the default locale. In a US locale 1234.567 gives
        // "1,234.57", or "1,235" with noDecimal.
        formatter.maximumFractionDigits = if (noDecimal) 0 else 2
        return formatter.format(amount)
    } catch (e: Exception) {
        return String.toString()
    }
}

/**
 * Uses the system display metrics and truncates: 10 dp at density 2.75 is 27.5 px and becomes 27.
 */
fun dpToPx(dp: Int): Int {
    return floatToInt(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        )
    )
}

fun floatToInt(input: Float): Int {
    return input.toInt()
}

fun isValidEmail(email: String?): Boolean {
    val emailPattern = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$"
    return if (email.isNullOrBlank()) false else emailPattern.toRegex().matches(email)
}

fun channelImage(channelName: String?): Int {
    // Names match case-insensitively and the first match wins. Null or unknown names fall back to
    // the default icon.
    return when {
        PaymentChannel.OVO_CHANNEL.value.equals(channelName, true) -> R.mipmap.DsttDats
        PaymentChannel.DANA_CHANNEL.value.equals(channelName, true) -> R.mipmap.DBoslBa
        PaymentChannel.PAG_BANK_CHANNEL.value.equals(channelName, true) -> R.mipmap.aaotaaotts
        PaymentChannel.PIX_CHANNEL.value.equals(channelName, true) -> R.mipmap.olDBoatoot
        else -> R.mipmap.tloDBBo
    }
}

inline fun <reified T> String?.fromJson2(): T {
    val gson = Gson()
    return gson.fromJson(this, T::class.java)
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}
