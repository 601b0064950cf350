/*
 * Supplies the evaluator's number type and the complex functions it calls: arithmetic, roots,
 * logarithms, powers, trigonometry and gamma. The static operations always return new objects and
 * never write to their arguments, so a value changes only through direct writes to its public
 * fields. Many operations take a real-only path when the imaginary parts are 0, so an infinity
 * stays real instead of gaining a NaN part. sin and tan convert through toRadians, which reads the
 * static unitMode at each call. gamma's reflection calls sinRadians directly and so ignores the
 * unit.
 */
package app.calc.engine.function;

/**
 * 复数
 *
 * A value of the expression evaluator. It is mutable: the evaluator writes real and imag in place.
 * The default value, new Complex(), is "no value" (NaN + NaN·i).
 */
public class Complex {

    /**
     * These are shared objects with public, writable fields, so code that writes into one of them
     * changes it for every later use.
     */
    public static final Complex E = new Complex(Math.E);
    public static final Complex PI = new Complex(Math.PI);
    public static final Complex I = new Complex(0.0, 1.0);
    public static final Complex INFINITY = new Complex(Double.POSITIVE_INFINITY);

    /**
     * Angle unit of the trigonometric functions: 1 = degrees, 2 = radians. It is static, so it
     * applies to every evaluation.
     */
    public static int unitMode = 1;

    public double real;
    public double imag;
    public String message;  // 错误或提示信息
    public int kind;        // 0 普通值，2 已取消，3 参数必须是实数

    public Complex() {
        this(Double.NaN, Double.NaN);
    }

    public Complex(double real) {
        this(real, 0.0);
    }

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    // 十进制文本
    public Complex(String text) {
        // Double.parseDouble ignores surrounding whitespace and throws NumberFormatException for
        // other non-numeric text. The imaginary part is 0.
        this(Double.parseDouble(text));
    }

    // true 为 1，false 为 0
    public Complex(boolean value) {
        this(value ? 1.0 : 0.0);
    }

    public static boolean isFinite(double d) {
        return Double.isFinite(d);
    }

    public static Complex add(Complex a, Complex b) {
        return new Complex(a.real + b.real, a.imag + b.imag);
    }

    public static Complex subtract(Complex a, Complex b) {
        return new Complex(a.real - b.real, a.imag - b.imag);
    }

    public static Complex multiply(Complex a, Complex b) {
        // Real operands stay real, so ∞·2 gives ∞ and not ∞ + NaN·i.
        if (a.imag == 0 && b.imag == 0) {
            return new Complex(a.real * b.real);
        }
        // (a + bi)(c + di) = (ac − bd) + (ad + bc)i. For example, (1 + 2i)(3 + 4i) = −5 + 10i.
        return new Complex(a.real * b.real - a.imag * b.imag, a.real * b.imag + a.imag * b.real);
    }

    /**
     * With both operands real this is plain double division, so x / 0 gives ±∞ or NaN and never
     * throws.
     */
    public static Complex divide(Complex a, Complex b) {
        if (a.imag == 0 && b.imag == 0) {
            return new Complex(a.real / b.real);
        }
        // Smith's method avoids overflow in c² + d².
        if (Math.abs(b.real) >= Math.abs(b.imag)) {
            double r = b.imag / b.real;
            double d = b.real + b.imag * r;
            return new Complex((a.real + a.imag * r) / d, (a.imag - a.real * r) / d);
        }
        // Here the divisor's imaginary part is larger in size than its real part. For 1 / i, r = 0
        // and d = 1, giving 0 − 1i.
        double r = b.real / b.imag;
        double d = b.real * r + b.imag;
        return new Complex((a.real * r + a.imag) / d, (a.imag * r - a.real) / d);
    }

    public static Complex negate(Complex a) {
        return new Complex(-a.real, -a.imag);
    }

    /**
     * Gives the principal square root. A negative real gives a purely imaginary root, so √−4 is
     * 2i.
     */
    public static Complex sqrt(Complex a) {
        if (a.imag == 0) {
            return a.real >= 0 ? new Complex(Math.sqrt(a.real)) : new Complex(0.0, Math.sqrt(-a.real));
        }
        double m = a.abs();
        // Half-angle form. The real part is never negative, and copySign gives the root's
        // imaginary part the sign of the input's. For 3 + 4i, m = 5, giving √4 + √1·i = 2 + i.
        return new Complex(Math.sqrt((m + a.real) / 2), Math.copySign(Math.sqrt((m - a.real) / 2), a.imag));
    }

    /**
     * Nonnegative reals use Math.log, so ln 0 is −∞. Every other input gets ln|a| + i·atan2, so
     * ln(−1) is iπ.
     */
    public static Complex ln(Complex a) {
        if (a.imag == 0 && a.real >= 0) {
            return new Complex(Math.log(a.real));
        }
        return new Complex(Math.log(a.abs()), Math.atan2(a.imag, a.real));
    }

    /**
     * A real argument skips cos and sin, so e^x stays exactly real.
     */
    public static Complex exp(Complex a) {
        double m = Math.exp(a.real);
        if (a.imag == 0) {
            return new Complex(m);
        }
        return new Complex(m * Math.cos(a.imag), m * Math.sin(a.imag));
    }

    /**
     * Math.pow is used when both parts are real and the base is nonnegative or the exponent is
     * whole, so (−8)^2 stays 64. (−8)^(1/3) goes through exp(b·ln a) and yields the principal root
     * 1 + 1.732i.
     */
    public static Complex pow(Complex a, Complex b) {
        if (a.imag == 0 && b.imag == 0 && (a.real >= 0 || b.real == Math.rint(b.real))) {
            return new Complex(Math.pow(a.real, b.real));
        }
        // A zero base reaches this point only with a non-real exponent. A positive real part of
        // the exponent returns 0 instead of going through ln 0.
        if (a.real == 0 && a.imag == 0 && b.real > 0) {
            return new Complex(0.0);
        }
        return exp(multiply(b, ln(a)));
    }

    // 按 unitMode 换算后的正弦
    public static Complex sin(Complex a) {
        return sinRadians(toRadians(a));
    }

    // 按 unitMode 换算后的正切
    public static Complex tan(Complex a) {
        // Non-real input uses tan(a + bi) = (sin 2a + i·sinh 2b) / (cos 2a + cosh 2b).
        Complex x = toRadians(a);
        if (x.imag == 0) {
            return new Complex(Math.tan(x.real));
        }
        double d = Math.cos(2 * x.real) + Math.cosh(2 * x.imag);
        return new Complex(Math.sin(2 * x.real) / d, Math.sinh(2 * x.imag) / d);
    }

    public static Complex cosh(Complex a) {
        if (a.imag == 0) {
            return new Complex(Math.cosh(a.real));
        }
        return new Complex(Math.cosh(a.real) * Math.cos(a.imag), Math.sinh(a.real) * Math.sin(a.imag));
    }

    /**
     * gamma adds LANCZOS[0] and then LANCZOS[i] / (x + i) for i from 1 to 8.
     */
    private static final double[] LANCZOS = {
        0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
        -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
        1.5056327351493116e-7
    };

    // Γ(z)：Lanczos 近似（g = 7），Re z < 1/2 时用反射公式
    public static Complex gamma(Complex z) {
        // Uses the reflection Γ(z) = π / (sin(πz)·Γ(1 − z)). 1 − z then has a real part above 1/2,
        // so the recursion goes only one level deep.
        if (z.real < 0.5) {
            Complex s = sinRadians(multiply(PI, z));
            return divide(PI, multiply(s, gamma(subtract(new Complex(1.0), z))));
        }
        // With x = z − 1 and t = x + 7.5, the result is √(2π)·t^(x + 0.5)·e^(−t)·sum.
        Complex x = new Complex(z.real - 1, z.imag);
        Complex sum = new Complex(LANCZOS[0]);
        for (int i = 1; i < LANCZOS.length; i++) {
            sum = add(sum, divide(new Complex(LANCZOS[i]), new Complex(x.real + i, x.imag)));
        }
        Complex t = new Complex(x.real + 7.5, x.imag);
        Complex p = pow(t, new Complex(x.real + 0.5, x.imag));
        return multiply(multiply(new Complex(Math.sqrt(2 * Math.PI)), multiply(p, exp(negate(t)))), sum);
    }

    /**
     * In any mode other than 1, the argument object itself is returned, not a copy.
     */
    private static Complex toRadians(Complex a) {
        return unitMode == 1 ? new Complex(Math.toRadians(a.real), Math.toRadians(a.imag)) : a;
    }

    private static Complex sinRadians(Complex a) {
        if (a.imag == 0) {
            return new Complex(Math.sin(a.real));
        }
        return new Complex(Math.sin(a.real) * Math.cosh(a.imag), Math.cos(a.real) * Math.sinh(a.imag));
    }

    // 模
    public double abs() {
        // Real values skip hypot. For 3 + 4i the result is 5.
        return imag == 0 ? Math.abs(real) : Math.hypot(real, imag);
    }

    public double norm() {
        return abs();
    }

    public Complex negate() {
        return negate(this);
    }

    public Complex square() {
        return multiply(this, this);
    }

    /**
     * One NaN part makes isNaN true. isFinite is false for both NaN and infinite parts.
     */
    public boolean isFinite() {
        return Double.isFinite(real) && Double.isFinite(imag);
    }

    public boolean isNaN() {
        return Double.isNaN(real) || Double.isNaN(imag);
    }

    public boolean isValid() {
        return !isNaN();
    }

    /**
     * An imaginary part of −0.0 also counts as real, since −0.0 == 0.
     */
    public boolean isReal() {
        return imag == 0;
    }

    /**
     * True when the value cannot be a bound on the real axis: a NaN part or an infinite imaginary
     * part. (±∞, finite) is not "infinite" here, because the integral handles it.
     */
    public boolean isInfinite() {
        return isNaN() || Double.isInfinite(imag);
    }

    // 无穷但不是 NaN：与有限值一样可代入变量 x
    public boolean isUnbounded() {
        return isValid() && !isFinite();
    }

    @Override
    public String toString() {
        // Both parts are always printed, so 1 − 2i prints as 1.0+-2.0*i.
        return real + "+" + imag + "*i";
    }
}
