/*
 * Runs an expression through ExpressionEvaluator and turns its Result into display text plus a
 * flag. Fixed or engine messages come first, then NaN and infinity. A finite value is rounded part
 * by part with round and printed as a plain decimal or in an a+b*i form.
 */
package app.calc.science.function;

import app.calc.engine.function.ExpressionEvaluator;
import app.calc.engine.function.Complex;
import app.calc.engine.function.Result;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 表达式求值入口
 *
 * evaluate returns {text, "true"/"false"}. "true" means the text is a message to show as it is;
 * "false" means the text is a plain decimal number, or "∞" / "nan+nan*i" for those values.
 */
public class Evaluator {

    public static String[] evaluate(String expr) {
        Result res = new ExpressionEvaluator(expr).evaluate();
        if (res.status == 4) {
            return new String[]{"值太大了，超出范围", "true"};
        }
        // Errors, and the messages of the precision and radix commands, are shown as they are.
        if (res.isError() || res.value.message != null) {
            return new String[]{res.value.message != null ? res.value.message : "表达式错误", "true"};
        }
        Complex value = res.value;
        // round goes through new BigDecimal(double), which throws on NaN or infinity, so both
        // tests must come before it.
        if (value.isNaN()) {
            return new String[]{"nan+nan*i", "false"};
        }
        if (!value.isFinite()) {
            return new String[]{"∞", "false"};
        }
        BigDecimal re = round(value.real);
        BigDecimal im = round(value.imag);
        if (im.signum() == 0) {
            // toPlainString keeps a stripped value such as 100 from printing in exponent form.
            return new String[]{re.toPlainString(), "false"};
        }
        // A non-real result is not a number the caller can parse, so it is shown as text.
        String sign = im.signum() < 0 ? "-" : (re.signum() == 0 ? "" : "+");
        String imText = im.abs().compareTo(BigDecimal.ONE) == 0 ? "i" : im.abs().toPlainString() + "*i";
        return new String[]{(re.signum() == 0 ? "" : re.toPlainString()) + sign + imText, "true"};
    }

    // 保留 15 位有效数字与 Result.precision 位小数，去掉末尾的 0
    private static BigDecimal round(double d) {
        // Example: 0.1 is held as 0.1000000000000000055511...; 15 significant digits give
        // 0.100000000000000, and with Result.precision of at least 1, stripping gives 0.1.
        BigDecimal b = new BigDecimal(d).round(new MathContext(15, RoundingMode.HALF_EVEN));
        return b.setScale(Result.precision, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
