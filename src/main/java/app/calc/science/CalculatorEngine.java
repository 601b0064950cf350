/*
 * Runs a scientific calculator's keypad state machine, turning key tokens into two parallel
 * strings: one shown to the user and one handed to Evaluator when "=" is pressed. handleInput
 * sorts each token and calls applyOperation for most non-digit tokens. handleKeyCode handles clear
 * and backspace. All three share the public fields as state, and each step reports text back
 * through the Listener. A binary operator is held in currentToken and only appended when the next
 * number or function arrives. The number being typed stays in displayNumber and rawNumber until it
 * is moved into expression and fullExpression.
 */
package app.calc.science;

import app.calc.engine.function.Complex;
import app.calc.science.function.Evaluator;
import base.util.AppUtils;
import java.math.BigDecimal;
import java.text.NumberFormat;

public class CalculatorEngine {
    /**
     * Callbacks the engine drives: showText gets the current line, updateHistory the previous
     * calculation, updateResult the final value, and onCapitalize fires only for the "大写" token.
     */
    public interface Listener {
        void showText(String text);
        void updateHistory(String text);
        void updateResult(String text);
        void onCapitalize();
    }

    // 引擎内部状态
    public Listener listener;
    public String expression = ""; // 显示用的表达式
    public String displayNumber = ""; // 当前数字（格式化后）
    public String rawNumber = ""; // 当前数字（原始）
    /**
     * Keeps the keypad symbols (×, ÷, mod, sin-1) until "=" rewrites them into evaluator syntax.
     */
    public String fullExpression = ""; // 完整表达式（用于计算）
    public String lastDisplay = ""; // 上次显示的表达式（历史记录用）
    /**
     * Set by "!" when the operand has more than two characters; while true, "=" reports the
     * out-of-range message instead of evaluating.
     */
    public boolean overflow = false; // 是否阶乘过大
    /**
     * Set after a successful "="; the next digit then discards the finished expression and starts
     * fresh.
     */
    public boolean resetPending = false; // 是否需重置表达式
    public int clearCode = 1; // 清除输入码
    public int backspaceCode = 2; // 回退码
    /**
     * Holding the operator here lets a second operator key be ignored before any operand follows
     * it.
     */
    public String currentToken = ""; // 待追加的运算符
    public String radiansLabel = "Radians"; // 弧度模式标签
    public String degreesLabel = "degrees"; // 角度模式标签
    public String angleMode = radiansLabel; // 当前角度模式
    /**
     * The default locale format inserts grouping separators, so code that derives rawNumber from a
     * formatted value strips commas again.
     */
    public NumberFormat numberFormat = NumberFormat.getInstance(); // 数字格式化，防止变成科学计数法

    /**
     * 处理输入：数字、运算符、选项等
     */
    public void handleInput(String token) {
        // Functions, constants and parentheses first commit the pending operator and the typed
        // number to both strings, so the token lands after them.
        if (token.equals("π") || token.equals("e") || token.equals("sin") || token.equals("!")
                || token.equals("cos") || token.equals("tan") || token.equals("cot")
                || token.equals("lg") || token.equals("^") || token.equals("√")
                || token.equals("sin-1") || token.equals("cos-1") || token.equals("tan-1") || token.equals("cot-1")
                || token.equals("ln") || token.equals("x2") || token.equals("x3") || token.equals("2√") || token.equals("3√")
                || token.equals("mod") || token.equals("(") || token.equals(")")) {
                // Clearing the flag lets a function or parenthesis continue from the previous
                // result kept in expression.
                resetPending = false;
            expression += currentToken;
            expression += displayNumber;
            fullExpression += currentToken;
            fullExpression += rawNumber;
            applyOperation(token);
            displayNumber = "";
            rawNumber = "";
            currentToken = "";
        } else if (token.equals("大写")) {
            applyOperation(token);
        } else if (token.equals(radiansLabel) || token.equals(degreesLabel)) {
            resetPending = false;
            expression += currentToken;
            // The number typed so far moves into the shown expression as it does into the
            // evaluated one, so digits typed after the switch extend it in both.
            expression += displayNumber;
            displayNumber = "";
            fullExpression += currentToken;
            fullExpression += rawNumber;
            // angleMode only records the label; the evaluator reads Complex.unitMode, with 1 for
            // radians and 2 for degrees.
            angleMode = token;
            if (token.equals(radiansLabel)) {
                Complex.unitMode = 1;
            } else {
                Complex.unitMode = 2;
            }
            rawNumber = "";
            currentToken = "";
        } else if (token.equals(".") || token.equals("%") || token.equals("+/-")) {
            resetPending = false;
            applyOperation(token);
        } else if (token.equals("=")) {
            expression += currentToken;
            expression += displayNumber;
            fullExpression += currentToken;
            fullExpression += rawNumber;
            // The snapshot is shown before evaluation; applyOperation later balances it for the
            // history line.
            lastDisplay = expression;
            rawNumber = "";
            currentToken = "";
            listener.showText(lastDisplay);
            applyOperation(token);
        } else if (token.equals("0") || token.equals("1") || token.equals("2") || token.equals("3") || token.equals("4")
                || token.equals("5") || token.equals("6") || token.equals("7") || token.equals("8")
                || token.equals("9")) {
            // After a result, typing a digit starts a new calculation and does not append to the
            // result.
            if (resetPending) {
                fullExpression = "";
                expression = "";
                // A new calculation starts, so an earlier factorial overflow no longer applies.
                overflow = false;
                resetPending = false;
            }
            expression += currentToken;
            fullExpression += currentToken;
            rawNumber += token;
            // Collapses repeated leading zeros: raw "0" plus "0" becomes "00", which formats as
            // "0", so it is reset to "0".
            if (!rawNumber.contains(".")) {
                BigDecimal bd = new BigDecimal(rawNumber);
                if (numberFormat.format(bd).equals("0") && token.equals("0")) {
                    rawNumber = "0";
                }
            }
            // A decimal ending in zero, such as "1.50", is shown raw, because formatting would
            // drop the trailing zero the user just typed.
            if (!rawNumber.contains(".") || !rawNumber.endsWith("0")) {
                BigDecimal bd = new BigDecimal(rawNumber);
                // Raises the fraction limit so typed decimals are not rounded to the formatter's
                // default of three places.
                numberFormat.setMaximumFractionDigits(30);
                displayNumber = numberFormat.format(bd);
            } else {
                displayNumber = rawNumber;
            }
            currentToken = "";
            listener.showText(expression + displayNumber);
        } else if (token.equals("+") || token.equals("×") || token.equals("÷") || token.equals("-")) {
            resetPending = false;
            // A second operator in a row is ignored; the first one stays.
            if (currentToken.matches("[+×÷-]")) {
                return;
            }
            // An operator other than minus at the very start gets an implicit 0 operand, so "+5"
            // becomes "0+5"; minus is left alone so an expression can begin negative.
            if (!token.equals("-") && displayNumber.isEmpty() && rawNumber.isEmpty() && expression.isEmpty()) {
                displayNumber = "0";
                rawNumber = "0";
            }
            // The number moves into both strings, but the operator only goes into currentToken and
            // is shown appended for display.
            expression += displayNumber;
            fullExpression += rawNumber;
            rawNumber = "";
            displayNumber = "";
            currentToken = token;
            listener.showText(expression + token);
        }
    }

    public void handleKeyCode(int keyCode) {
        // The pending operator is committed first so that backspace can remove it like any other
        // character; any key also clears the factorial overflow.
        expression += currentToken;
        fullExpression += currentToken;
        overflow = false;
        currentToken = "";
        if (keyCode == clearCode) {
            lastDisplay = "";
            expression = "";
            rawNumber = "";
            fullExpression = "";
            displayNumber = "";
            listener.showText(lastDisplay);
            listener.updateHistory(lastDisplay);
        } else if (keyCode == backspaceCode) {
            // Backspace first shortens the number being typed and only then reaches into the
            // committed expression.
            if (!displayNumber.isEmpty()) {
                displayNumber = displayNumber.substring(0, displayNumber.length() - 1);
            } else if (!expression.isEmpty()) {
                // If the expression ends in a non-digit, that character is dropped and the digits
                // and points just before it become the editable number again. For example, "12+3×"
                // leaves expression "12+" and displayNumber "3", while "sin(" drops only the "(".
                if (!expression.substring(expression.length() - 1).matches("[0-9]")) {
                    for (int j = expression.length() - 1; j >= 0; j--) {
                        // With no non-digit before the last character, everything except that last
                        // character becomes the editable number.
                        if (j == 0) {
                            displayNumber = expression.substring(0, expression.length() - 1);
                            expression = "";
                            break;
                        } else if (!expression.substring(j - 1, j).matches("[0-9.]")) {
                            displayNumber = expression.substring(j, expression.length() - 1);
                            expression = expression.substring(0, j);
                            break;
                        }
                    }
                } else {
                    expression = expression.substring(0, expression.length() - 1);
                }
            }
            // The same trimming is applied on its own to rawNumber and fullExpression, which can
            // contain different text from the display side, such as "cbrt(" where the display
            // shows "3√(".
            if (!rawNumber.isEmpty()) {
                rawNumber = rawNumber.substring(0, rawNumber.length() - 1);
            } else if (!fullExpression.isEmpty()) {
                if (!fullExpression.substring(fullExpression.length() - 1).matches("[0-9]")) {
                    for (int j = fullExpression.length() - 1; j >= 0; j--) {
                        if (j == 0) {
                            rawNumber = fullExpression.substring(0, fullExpression.length() - 1);
                            fullExpression = "";
                            break;
                        } else if (!fullExpression.substring(j - 1, j).matches("[0-9.]")) {
                            rawNumber = fullExpression.substring(j, fullExpression.length() - 1);
                            fullExpression = fullExpression.substring(0, j);
                            break;
                        }
                    }
                } else {
                    fullExpression = fullExpression.substring(0, fullExpression.length() - 1);
                }
            }
            listener.showText(expression + displayNumber);
        }
    }

    public final void applyOperation(String token) {
        String[] evaluated;
        switch (token) {
            case "+/-":
                // Negation is done by the evaluator as "0-" plus the number; for zero or no
                // number, the value is left unchanged.
                if (!rawNumber.isEmpty() && !rawNumber.equals("0")) {
                    evaluated = Evaluator.evaluate("0-" + rawNumber);
                    if (evaluated[0].equals("∞") || evaluated[0].equals("表达式错误") || evaluated[0].equals("nan+nan*i") || evaluated[0].equals("Infinity") || evaluated[0].equals("-Infinity")) {
                        listener.showText("表达式错误");
                        listener.updateResult("表达式错误");
                        return;
                    }
                    BigDecimal bd = new BigDecimal(evaluated[0]);
                    displayNumber = numberFormat.format(bd);
                    // rawNumber is rebuilt from the formatted value minus its commas, so it
                    // matches what is shown.
                    rawNumber = displayNumber.replaceAll(",", "");
                    if (Double.parseDouble(rawNumber) < 0) {
                        // A negative value is wrapped in parentheses for display, so "5" becomes
                        // "(-5)" and still reads as one operand after an operator.
                        displayNumber = "(" + displayNumber + ")";
                    }
                    listener.showText(expression + displayNumber);
                }
                // Trims a trailing ".0", so "3.0" becomes "3".
                if (!rawNumber.isEmpty() && rawNumber.indexOf(".0") == rawNumber.length() - 2) {
                    rawNumber = rawNumber.replace(".0", "");
                }
                break;
            case ".":
                if (!displayNumber.isEmpty() && !displayNumber.contains(".")) {
                    displayNumber += ".";
                    rawNumber += token;
                } else if (!expression.isEmpty() && !expression.contains(".")) {
                    expression += ".";
                    fullExpression += ".";
                }
                listener.showText(expression + displayNumber);
                break;
            case "=":
                // Both strings are balanced separately by appending the missing closing
                // parentheses, so "sin(30" is evaluated as "sin(30)".
                if (!expression.isEmpty()) {
                    resetPending = true;
                    listener.updateHistory(lastDisplay);
                    int openCount1 = 0; // 左括号
                    int closeCount1 = 0; // 右括号
                    for (int j = 0; j < lastDisplay.length(); j++) {
                        if (lastDisplay.charAt(j) == '(') {
                            openCount1++;
                        }
                        if (lastDisplay.charAt(j) == ')') {
                            closeCount1++;
                        }
                    }
                    for (int k = openCount1 - closeCount1; k > 0; k--) {
                        lastDisplay += ")";
                    }
                    int openCount2 = 0; // 左括号
                    int closeCount2 = 0; // 右括号
                    for (int j = 0; j < fullExpression.length(); j++) {
                        if (fullExpression.charAt(j) == '(') {
                            openCount2++;
                        }
                        if (fullExpression.charAt(j) == ')') {
                            closeCount2++;
                        }
                    }
                    for (int k = openCount2 - closeCount2; k > 0; k--) {
                        fullExpression += ")";
                    }
                    listener.updateHistory(lastDisplay + "=");
                    // These replaceAll calls take regular expressions. The symbols turn into
                    // evaluator names, and mod becomes a comma so "7mod3" is later wrapped as
                    // "remn(7,3)".
                    fullExpression = fullExpression.replaceAll("×", "*");
                    fullExpression = fullExpression.replaceAll("÷", "/");
                    fullExpression = fullExpression.replaceAll("mod", ",");
                    fullExpression = fullExpression.replaceAll("sin-1", "asin");
                    fullExpression = fullExpression.replaceAll("cos-1", "acos");
                    fullExpression = fullExpression.replaceAll("tan-1", "atan");
                    fullExpression = fullExpression.replaceAll("cot-1", "acot");
                    try {
                        if (!overflow) {
                            String[] res;
                            if (fullExpression.contains(",")) {
                                res = Evaluator.evaluate("remn(" + fullExpression + ")");
                            } else {
                                res = Evaluator.evaluate(fullExpression);
                            }
                            // A second result value of "true" means the text is shown as returned,
                            // with no number formatting.
                            if (res[1].equals("true")) {
                                listener.showText(res[0]);
                                listener.updateResult(res[0]);
                            } else if (res[0].equals("∞") || res[0].equals("表达式错误") || res[0].equals("nan+nan*i") || res[0].equals("Infinity") || res[0].equals("-Infinity") || res[0].equals("NaN")) {
                                listener.showText("表达式错误");
                                listener.updateResult("表达式错误");
                            } else if (res[0].contains("E")) {
                                expression = res[0];
                                fullExpression = res[0];
                                listener.showText(res[0]);
                                listener.updateResult(res[0]);
                            } else if (!res[0].contains("值太大了，超出范围")) {
                                fullExpression = res[0];
                                BigDecimal bd = new BigDecimal(fullExpression);
                                // The "point" setting sets the number of decimal places, and a
                                // setting of 0 falls back to 10.
                                numberFormat.setMaximumFractionDigits(AppUtils.getInt("point") == 0 ? 10 : AppUtils.getInt("point"));
                                displayNumber = numberFormat.format(bd);
                                // The formatted result becomes the new expression so a following
                                // operator continues from it. A zero result leaves the expression
                                // empty instead.
                                expression = (displayNumber.equals("0.0") || displayNumber.equals("0")) ? "" : displayNumber;
                                listener.showText(displayNumber);
                                listener.updateResult(displayNumber);
                            } else {
                                listener.showText(res[0]);
                            }
                            // The result now lives in expression and fullExpression, so no number
                            // is left being typed.
                            rawNumber = displayNumber = "";
                        } else {
                            listener.showText("值太大了，超出范围");
                            listener.updateResult("值太大了，超出范围");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!fullExpression.isEmpty() && fullExpression.indexOf(".0") == fullExpression.length() - 2) {
                        fullExpression = fullExpression.replace(".0", "");
                    }
                }
                break;
            // Constants and parentheses are appended the same way to both strings, with no check
            // on what precedes them.
            case "π":
            case ")":
            case "e":
            case "(":
                fullExpression += token;
                expression += token;
                listener.showText(expression);
                break;
            case "%":
                if (!rawNumber.isEmpty()) {
                    // The evaluator applies the percent to the current number only, and the result
                    // replaces that number.
                    evaluated = Evaluator.evaluate(rawNumber + "%");
                    if (!evaluated[0].equals("∞") && !evaluated[0].equals("表达式错误") && !evaluated[0].equals("nan+nan*i") && !evaluated[0].equals("Infinity") && !evaluated[0].equals("-Infinity")) {
                        BigDecimal bd = new BigDecimal(evaluated[0]);
                        displayNumber = numberFormat.format(bd);
                        rawNumber = displayNumber.replaceAll(",", "");
                        listener.showText(expression + displayNumber);
                    } else {
                        listener.showText("表达式错误");
                        listener.updateResult("表达式错误");
                        return;
                    }
                }
                break;
            case "^":
            case "2√":
            case "√":
                // Powers and roots are only accepted at the start or after a digit, e, or π; a
                // closing parenthesis does not count.
                if (endsWithOperand()) {
                    // "2√" is stored as plain "√" for evaluation but shown as typed.
                    fullExpression += token.equals("2√") ? "√" : token;
                    expression += token;
                    listener.showText(expression);
                }
                break;
            case "tan":
            case "sin":
            case "cot":
            case "cos": {
                // Each trigonometric function opens its own parenthesis, which "=" closes if the
                // user does not.
                fullExpression = fullExpression + token + "(";
                expression = expression + token + "(";
                listener.showText(expression);
                break;
            }
            case "x2": {
                // Squaring and cubing are appended without the operand check that "^" gets.
                fullExpression += "^2";
                expression += "^2";
                listener.showText(expression);
                break;
            }
            case "mod":
                if (endsWithOperand()) {
                    fullExpression += token;
                    expression += token;
                    listener.showText(expression);
                }
                break;
            case "3√":
                // The cube root is displayed as "3√(" but evaluated as "cbrt(".
                fullExpression += "cbrt(";
                expression += "3√(";
                listener.showText(expression);
                break;
            case "!":
                if (endsWithOperand()) {
                    // applyOperation runs before handleInput clears rawNumber, so this still sees
                    // the operand: "100!" sets overflow, while "99!" does not.
                    if (rawNumber.length() > 2) {
                        overflow = true;
                    } else {
                        overflow = false;
                    }
                    fullExpression += token;
                    expression += token;
                    listener.showText(expression);
                }
                break;
            case "x3": {
                fullExpression += "^3";
                expression += "^3";
                listener.showText(expression);
                break;
            }
            case "tan-1":
            case "sin-1":
            case "cos-1":
            case "cot-1":
            case "ln":
            case "lg": {
                fullExpression = fullExpression + token + "(";
                expression = expression + token + "(";
                listener.showText(expression);
                break;
            }
            // This is the last case, so no break is needed.
            case "大写":
                listener.onCapitalize();
        }

    }

    // 字符结尾校验
    public final boolean endsWithOperand() {
        // An empty expression counts as ending in an operand, so these operators are allowed at
        // the very start.
        if (expression.isEmpty()) {
            return true;
        }
        return expression.substring(expression.length() - 1).matches("[0-9eπ]");
    }
}
