/*
 * Shows a number beside its Chinese capital-amount form, with copy and close wired to their own
 * listeners. toCapital rounds to whole cents, spells the yuan through toSpeechText in capital
 * characters, then adds jiao and fen.
 */
package app.calc.science

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.xy.callshow.streamer.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shows [value] as an amount in Chinese capital numerals (大写), with copy and close.
 */
class CapitalAmountDialog(activity: Activity, private val value: String) : Dialog(activity, R.style.VipStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_capital)
        findViewById<TextView>(R.id.tv_number).text = value
        findViewById<TextView>(R.id.tv_result).text = toCapital(value)
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(CopyContentClickListener(this))
        findViewById<TextView>(R.id.tv_close).setOnClickListener(DismissClickListener(this))
    }

    companion object {
        private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
        private val UNITS = mapOf('十' to '拾', '百' to '佰', '千' to '仟')

        /** "1234.5" gives "壹仟贰佰叁拾肆元伍角", "100" gives "壹佰元整"; cents are rounded. */
        fun toCapital(value: String): String {
            // Rounding and then shifting gives whole cents as digits: "0.05" becomes "5", padded
            // to "005" so the yuan, jiao and fen positions always exist. Text that BigDecimal
            // cannot parse throws NumberFormatException.
            val cents = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString().padStart(3, '0')
            val yuan = cents.dropLast(2)
            // the yuan are read as the calculator reads a number aloud, in capital characters
            val text = StringBuilder()
            // A zero yuan part adds nothing, so "0.05" ends as "伍分" alone.
            if (yuan != "0") {
                // Other characters from toSpeechText pass through unchanged.
                for (c in toSpeechText(yuan)) text.append(if (c in '0'..'9') DIGITS[c - '0'] else UNITS[c] ?: c)
            }
            if (text.isNotEmpty()) text.append('元')
            val jiao = cents[cents.length - 2]
            val fen = cents[cents.length - 1]
            if (jiao == '0' && fen == '0') return (if (text.isEmpty()) "零元" else text.toString()) + "整"
            if (jiao != '0') text.append(DIGITS[jiao - '0']).append('角')
            else if (text.isNotEmpty()) text.append('零')
            if (fen != '0') text.append(DIGITS[fen - '0']).append('分')
            return text.toString()
        }
    }
}
