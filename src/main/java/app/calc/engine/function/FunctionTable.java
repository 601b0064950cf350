/*
 * Lists each built-in function name with its numeric code and the number of leading arguments kept
 * as text. The table holds no behaviour: each Entry is a fixed record, and the array lists entries
 * in order of rising code.
 */
package app.calc.engine.function;

/**
 * 函数表
 *
 * code is the function code (a multiple of 10) that ExpressionEvaluator.evaluateFunction adds the
 * argument count to. unevaluatedArgs is the number of leading arguments passed unevaluated, as text.
 */
public class FunctionTable {

    /**
     * One function's row; all three fields are final and set once by the constructor.
     */
    public static class Entry {
        public final String name;
        /**
         * Codes are 10 apart, so adding an argument count from 0 to 9 stays inside the function's
         * own band: cos (100) with 1 argument gives 101, still below tan's 110.
         */
        public final int code;
        /**
         * Only diff, lim, eval, solve, integral and sum set this to 1; 0 everywhere else means no
         * argument is kept as text.
         */
        public final int unevaluatedArgs;

        public Entry(String name, int code, int unevaluatedArgs) {
            this.name = name;
            this.code = code;
            this.unevaluatedArgs = unevaluatedArgs;
        }
    }

    /**
     * Entry i, counting from 0, has code 10*(i+1): sqrt is 10 and the last entry, acot, is 470, so
     * the next free code in this pattern is 480.
     */
    public static final Entry[] FUNCTIONS = {
        new Entry("sqrt", 10, 0),
        new Entry("ln", 20, 0),
        new Entry("re", 30, 0),
        new Entry("im", 40, 0),
        new Entry("sin", 50, 0),
        new Entry("abs", 60, 0),
        new Entry("neg", 70, 0),
        new Entry("sqr", 80, 0),
        new Entry("cosh", 90, 0),
        new Entry("cos", 100, 0),
        new Entry("tan", 110, 0),
        new Entry("asin", 120, 0),
        new Entry("acos", 130, 0),
        new Entry("atan", 140, 0),
        new Entry("tg", 150, 0),
        new Entry("floor", 160, 0),
        new Entry("ceil", 170, 0),
        new Entry("reg", 180, 0),
        new Entry("conj", 190, 0),
        new Entry("rand", 200, 0),
        new Entry("round", 210, 0),
        new Entry("diff", 220, 1),
        new Entry("lim", 230, 1),
        new Entry("eval", 240, 1),
        new Entry("solve", 250, 1),
        new Entry("integral", 260, 1),
        new Entry("sum", 270, 1),
        new Entry("perm", 280, 0),
        new Entry("comb", 290, 0),
        new Entry("precision", 300, 0),
        new Entry("radix", 310, 0),
        new Entry("cbrt", 320, 0),
        new Entry("lg", 330, 0),
        new Entry("max", 340, 0),
        new Entry("min", 350, 0),
        new Entry("fact", 360, 0),
        new Entry("prime", 370, 0),
        new Entry("isprime", 380, 0),
        new Entry("gcd", 390, 0),
        new Entry("lcm", 400, 0),
        new Entry("log", 410, 0),
        new Entry("sign", 420, 0),
        new Entry("randint", 430, 0),
        new Entry("remn", 440, 0),
        new Entry("root", 450, 0),
        new Entry("cot", 460, 0),
        new Entry("acot", 470, 0),
    };
}
