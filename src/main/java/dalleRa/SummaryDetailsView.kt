/*
 * Shows a single amount line and six caller-supplied text lines inflated into this frame. The
 * constructor looks up every text view once and keeps it in a nullable field. setValues builds the
 * amount from stored user info and writes the six caller values. hideTexts applies invisible to
 * the six value lines only.
 */
package dalleRa

import SelsaBex.formatNumber
import SelsaBex.invisible
import SelsaBex.setText
import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import config.AppConfig
import data.DataStore
import com.ixronia.dotdot.blast.R

class SummaryDetailsView : FrameLayout {

    /**
     * Filled only from DataStore in setValues; hideTexts never touches it, so the amount stays
     * shown while the other six lines are hidden.
     */
    private var amountText : AppCompatTextView? = null
    private var firstText : AppCompatTextView? = null
    private var secondText : AppCompatTextView? = null
    private var thirdText : AppCompatTextView? = null
    private var fourthText : AppCompatTextView? = null
    private var fifthText : AppCompatTextView? = null
    private var sixthText : AppCompatTextView?= null

    constructor(context: Context) : super(context) {
        // Passing this as the root attaches the inflated layout to this frame. The lookups below
        // therefore search its children, and a missing id leaves the field null.
        val layout = inflate(context, R.layout.otasBls,this)
        amountText = layout.findViewById(R.id.BBlsDa)
        firstText = layout.findViewById(R.id.DlaDsltBlDt)
        secondText = layout.findViewById(R.id.DollD)
        thirdText = layout.findViewById(R.id.lBoloatBtl)
        fourthText = layout.findViewById(R.id.ltDDttltt)
        fifthText = layout.findViewById(R.id.soBoola)
        sixthText = layout.findViewById(R.id.BBstBsBslta)
    }

    /**
     * Affects only the six value lines; a later setValues call rewrites their text but does not
     * undo the invisible call.
     */
    fun hideTexts() {
        firstText.invisible()
        secondText.invisible()
        thirdText.invisible()
        fourthText.invisible()
        fifthText.invisible()
        sixthText.invisible()

    }

    fun setValues (
        firstValue : String?,
        secondValue: String?,
        thirdValue: String?,
        fourthValue: String?,
        fifthValue: String?,
        sixthValue: String?
    ) {
        // userInfo() is read twice, once for the prefix and once for the number. With no user info
        // the result is "" followed by formatNumber(0.0, AppConfig.amountFormat()).
        setText(amountText, (DataStore.userInfo()?.symbols ?: "") +
                formatNumber(
                    DataStore.userInfo()?.EW ?: 0.0,
                    AppConfig.amountFormat()
                )
        )
        // Caller values go to setText unchanged, nulls included, in the same order as the
        // parameters.
        setText(firstText, firstValue)
        setText(secondText, secondValue)
        setText(thirdText, thirdValue)
        setText(fourthText, fourthValue)
        setText(fifthText, fifthValue)
        setText(sixthText,sixthValue)
    }
}
