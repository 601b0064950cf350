/*
 * Builds readout text from a digit string, walking four-digit groups from the most significant;
 * each non-zero digit gets its place unit, and each group that holds one gets its group unit.
 */
package app.calc.science

/**
 * Turns the digits of an integer into the text the readout plays, one sound per character:
 * "1204" gives "1千2百04", "120000" gives "1十2万". A zero before a non-zero digit is kept as "0".
 */
fun toSpeechText(digits: String): String {
    val units = arrayOf("", "十", "百", "千")
    val groupUnits = arrayOf("", "万", "亿", "万亿")
    val text = StringBuilder()
    var pendingZero = false
    val groupCount = (digits.length + 3) / 4
    for (g in groupCount - 1 downTo 0) {
        val end = digits.length - g * 4
        val group = digits.substring(maxOf(0, end - 4), end)
        var groupHasDigit = false
        for ((i, c) in group.withIndex()) {
            if (c == '0') {
                // Leading zeros never set the flag, so "007" gives "7"; zeros between digits
                // collapse to one, so "10001" gives "1万01".
                pendingZero = text.isNotEmpty()
                continue
            }
            if (pendingZero) text.append('0')
            pendingZero = false
            text.append(c).append(units[group.length - 1 - i])
            groupHasDigit = true
        }
        if (groupHasDigit) text.append(groupUnits[g])
    }
    return if (text.isEmpty()) "0" else text.toString()
}
