/*
 * Drives CalculatorEngine directly, with no screen, through handleInput and handleKeyCode, and
 * records everything it shows and every result through its listener. Keys are the labels the
 * keypads send, so these tests pin the key strings, the error messages and the angle switches. The
 * engine keeps its state between calls: press continues the current calculation, while calc clears
 * first. Complex.unitMode is global, so it is reset after each test.
 */
package app.calc.science

import app.calc.engine.function.Complex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculatorEngineTest {
    private val shown = mutableListOf<String>()
    private val results = mutableListOf<String>()
    /**
     * JUnit makes a new test instance for every test, so each test starts with a new engine and
     * empty lists.
     */
    private val engine = CalculatorEngine().apply {
        listener = object : CalculatorEngine.Listener {
            override fun showText(text: String) { shown.add(text) }
            override fun updateHistory(text: String) {}
            override fun updateResult(text: String) { results.add(text) }
            override fun onCapitalize() {}
        }
    }

    /** Presses the keys in order, as the keypads do, and returns the last result shown. */
    private fun press(vararg keys: String): String {
        keys.forEach { engine.handleInput(it) }
        // results.last() throws on an empty list, so every key sequence passed here must make the
        // engine report a result.
        return results.last()
    }

    /** AC, then the keys: a result would otherwise be the start of the next calculation. */
    private fun calc(vararg keys: String): String {
        engine.handleKeyCode(engine.clearCode)
        return press(*keys)
    }

    @After
    fun resetAngle() {
        // unitMode is static, so an angle switch in one test would otherwise carry into the next;
        // 1 is the value each test expects to start from.
        Complex.unitMode = 1
    }

    @Test
    fun basicKeysGiveTheResult() {
        assertEquals("7", press("1", "+", "2", "×", "3", "="))
        // The last entry shown is the result, so the entry before it is the expression as typed.
        assertEquals("1+2×3", shown[shown.size - 2])
        // the result is the operand of the next calculation
        assertEquals("14", press("×", "2", "="))
    }

    @Test
    fun functionKeys() {
        assertEquals("0.5", calc("5", "0", "%", "="))
        assertEquals("2", calc("3√", "8", "="))
        assertEquals("2", calc("lg", "1", "0", "0", "="))
        assertEquals("1", calc("ln", "e", "="))
        assertEquals("3", calc("2√", "9", "="))
        assertEquals("120", calc("5", "!", "="))
        assertEquals("1", calc("7", "mod", "3", "="))
        // +/- turns 5 into -5, so -5+3 gives -2.
        assertEquals("-2", calc("5", "+/-", "+", "3", "="))
    }

    @Test
    fun angleModeAsTheScientificScreenSendsIt() {
        // 角度制 is the start mode; the angle button sends radiansLabel for 角度制 and degreesLabel for 弧度制
        assertEquals("0.5", calc("sin", "3", "0", "="))
        assertEquals("30", calc("sin-1", "0", ".", "5", "="))
        engine.handleInput(engine.degreesLabel)
        assertEquals("1", calc("sin", "π", "÷", "2", "="))
        engine.handleInput(engine.radiansLabel)
        assertEquals("1", calc("tan", "4", "5", "="))
        // a switch between digits keeps the shown number whole, as it is evaluated
        assertEquals("123", calc("1", "2", engine.degreesLabel, "3", "="))
        assertEquals("123", shown[shown.size - 2])
    }

    @Test
    fun errorsShowTheEngineMessages() {
        // Division by zero reports the general expression error, not a separate message.
        assertEquals("表达式错误", calc("1", "÷", "0", "="))
        assertEquals("括号不匹配", calc("(", "1", ")", ")", "="))
        assertEquals("值太大了，超出范围", calc("1", "0", "0", "!", "="))
        // the next calculation is not too large
        assertEquals("5", press("2", "+", "3", "="))
    }

    @Test
    fun backspaceAndClear() {
        engine.handleInput("1")
        engine.handleInput("2")
        engine.handleKeyCode(engine.backspaceCode)
        assertEquals("1", shown.last())
        // Backspace removed the 2, leaving 1, so 1+3 gives 4.
        assertEquals("4", press("+", "3", "="))
        engine.handleKeyCode(engine.clearCode)
        // AC empties both the display and the pending expression, so 3= gives 3.
        assertEquals("", shown.last())
        assertEquals("3", press("3", "="))
    }
}
