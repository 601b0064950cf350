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
class PopupDialog(activity: Activity, private val value: String) : Dialog(activity, R.style.VipStyle) {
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
        private val UNITS = arrayOf("", "拾", "佰", "仟")
        private val GROUPS = arrayOf("", "万", "亿", "万亿")

        /** "1234.5" gives "壹仟贰佰叁拾肆元伍角", "100" gives "壹佰元整"; cents are rounded. */
        fun toCapital(value: String): String {
            val cents = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString().padStart(3, '0')
            val yuan = cents.dropLast(2).ifEmpty { "0" }
            val text = StringBuilder()
            var zero = false
            for ((i, c) in yuan.withIndex()) {
                val pos = yuan.length - 1 - i
                if (c == '0') {
                    zero = text.isNotEmpty()
                } else {
                    if (zero) text.append('零')
                    zero = false
                    text.append(DIGITS[c - '0']).append(UNITS[pos % 4])
                }
                if (pos % 4 == 0 && pos > 0 && yuan.substring(maxOf(0, i - 3), i + 1).any { it != '0' }) {
                    text.append(GROUPS[pos / 4])
                }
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
