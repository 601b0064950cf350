/*
 * Maps digits to key view ids; the calculator fragment wires its ten digit keys by reading
 * CALCULATOR's array at indexes 0 to 9.
 */
package app.calc.science

import com.xy.callshow.streamer.R

/**
 * The digit keys of a keypad layout: [buttonIds] holds the key of digit i at index i.
 */
enum class KeypadType(val buttonIds: IntArray) {
    CALCULATOR(
        intArrayOf(
            R.id.calc_btn_0, R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4,
            R.id.calc_btn_5, R.id.calc_btn_6, R.id.calc_btn_7, R.id.calc_btn_8, R.id.calc_btn_9
        )
    )
}
