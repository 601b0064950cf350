package app.calc.engine.function;

import java.util.ArrayList;

public class AdaptiveIntegrator {
    /**
     * This static slot is the memory read by case 180 and written by case 181. Every instance
     * shares it.
     */
    public static Complex ZERO = new Complex();
    public static final double[] GAUSS_NODES = {
            0d, 0.20119409399743451d, 0.3941513470775634d, 0.5709721726085388d,
            0.7244177313601701d, 0.8482065834104272d, 0.937273392400706d, 0.9879925180204854d,
    };
    public static final double[] sampleWeights = {
            0.2025782419255613d,0.19843148532711158d,0.1861610000155622d,0.16626920581699392d,0.13957067792615432d,0.10715922046717194d,0.07036604748810812d,0.03075324199611727d
    };
    public static final Complex ONE_PLUS_ROOT2_OVER_4 = new Complex((Math.sqrt(2d) + 1d) / 4d);
    public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2d) + 1d);

    /**
     * The long loops (sums, prime search, the 292 recurrence) read this on every pass so another
     * thread can stop an evaluation. volatile makes that write visible here.
     */
    public volatile boolean running;
    public boolean diverged = false;
    public boolean pendingReset = false;
    public String expression;

    /**
     * These tables are indexed by character position in expression. argCount is read at a '(' and
     * nextComma links each '(' or comma to the next separator.
     */
    public int[] depth, bucketOffsets, nextComma, argCount, functionIndexCache;
    public int position;

    /**
     * 函数计算
     */
    public final Result evaluateFunction(int start, int end, Complex z) {
        String functionName = expression.substring(start, end + 1);
        // The cache is keyed by start position and is only filled while negative, so it must be
        // reset to negative whenever expression changes or a stale index is used. The first entry
        // whose name plus '(' prefixes the text wins.
        if (functionIndexCache[start] < 0) {
            for (int i = 0; i < CallShowMediaCache.VIDEO_DIR.length; i++) {
                if (functionName.startsWith(CallShowMediaCache.VIDEO_DIR[i].name + "(")) {
                    functionIndexCache[start] = i;
                    break;
                }
            }
        }

        int index = functionIndexCache[start];
        if (index < 0) {
            // 如果没有这个函数，返回错误
            Result res = new Result(1);
            // The message quotes the whole text from start to end, arguments included.
            res.value.message = "没有函数 “" + functionName.substring(0, functionName.length()) +
                    "”";
            return res;
        } else {
            int functionCode = CallShowMediaCache.VIDEO_DIR[index].depth;
            // paramStart is the index of the '(' that follows the name.
            int paramStart = start + CallShowMediaCache.VIDEO_DIR[index].name.length();
            int paramExpected = CallShowMediaCache.VIDEO_DIR[index].maxArgs;
            // A ')' right after the '(' means an empty list. Otherwise argCount at the '(' plus
            // one is the number of arguments.
            int paramFound = expression.charAt(paramStart + 1) == ')' ? 0 : argCount[paramStart] + 1;
            // At most 9 arguments are allowed, so g stays inside args and the count cannot reach
            // the next function code.
            if (paramFound > 9) {
                Result res = new Result(1);
                res.value.message = "函数 “" + CallShowMediaCache.VIDEO_DIR[index].name + "” 参数错误";
                return res;
            } else {
                Complex[] args = new Complex[10];
                // 计算函数参数的值，前 paramExpected 个参数不预先计算
                if (paramFound > 0) {
                    // Each hop follows nextComma from the '(' or a comma to the next separator, so
                    // argument g spans i1 + 1 to nextComma[i1] - 1. The chain ends at a negative
                    // entry. A skipped slot stays null, so a case must not read it as a value.
                    for (int i1 = paramStart, g = 0; nextComma[i1] >= 0; i1 = nextComma[i1], g++) {
                        if (g >= paramExpected) {
                            Result z1 = evaluateMap(i1 + 1, nextComma[i1] - 1, z);
                            if (!z1.isError()) {
                                args[g] = z1.value;
                            } else {
                                z1.value.message = "函数 “" + CallShowMediaCache.VIDEO_DIR[index].name + "” 参数无效";
                                return z1;
                            }
                        }
                    }
                }
                // 按函数编号与参数个数分派
                switch (functionCode + paramFound) {
                    case 11: {
                        Complex b = Complex.sqrt(args[0]);
                        return new Result(b);
                    }
                    case 21: {
                        Complex b = Complex.ln(args[0]);
                        return new Result(b);
                    }
                    // 复数的实部
                    case 31: {
                        Complex b = new Complex(args[0].real);
                        return new Result(b);
                    }
                    // 复数的虚部
                    case 41: {
                        Complex b = new Complex(args[0].imag);
                        return new Result(b);
                    }
                    case 51: {
                        Complex b = Complex.sin(args[0]);
                        return new Result(b);
                    }
                    // 绝对值
                    case 61: {
                        Complex b = args[0];
                        Complex absValue;
                        // A non-zero imaginary part gives a value marked kind 3 instead of a
                        // magnitude.
                        if (b.imag != 0.0D) {
                            absValue = new Complex();
                            absValue.kind = 3;
                        } else {
                            double abs = Math.abs(b.real);
                            absValue = new Complex(abs);
                        }
                        return new Result(absValue);
                    }
                    case 71: {
                        Complex b = args[0].negate();
                        return new Result(b);
                    }
                    case 81: {
                        Complex b = args[0].square();
                        return new Result(b);
                    }
                    case 91: {
                        Complex b = Complex.cosh(args[0]);
                        return new Result(b);
                    }
                    // 余弦函数
                    case 101: {
                        Complex b = args[0];
                        // When Complex.isFinite is 1 the real part is taken as degrees. The
                        // imaginary part is passed through unchanged.
                        double cos = Math.cos(Complex.isFinite == 1 ? Math.toRadians(b.real) : b.real);
                        return new Result(new Complex(cos, b.imag));
                    }
                    case 111: {
                        if (Complex.isFinite == 1) {
                            // When Complex.isFinite is 1, an argument of exactly 90 is rejected
                            // before the reciprocal.
                            if (args[0].real == 90.0d) {
                                Result res = new Result(1);
                                res.value.message = "表达式错误";
                                return res;
                            }
                            Complex b = Complex.reciprocal(args[0]);
                            return new Result(b);
                        }
                        Complex b = Complex.reciprocal(args[0]);
                        return new Result(b);
                    }
                    // 反正弦
                    case 121: {
                        Complex b = args[0];
                        // Same rule as the cosine case: only the input real part is converted, and
                        // the imaginary part is carried over.
                        double asin = Math.asin(Complex.isFinite == 1 ? Math.toRadians(b.real) : b.real);
                        return new Result(new Complex(asin, b.imag));
                    }
                    // 反余弦
                    case 131: {
                        Complex b = args[0];
                        double acos = Math.acos(Complex.isFinite == 1 ? Math.toRadians(b.real) : b.real);
                        return new Result(new Complex(acos, b.imag));
                    }
                    // 反正切
                    case 141: {
                        Complex b = args[0];
                        double atan = Math.atan(Complex.isFinite == 1 ? Math.toRadians(b.real) : b.real);
                        return new Result(new Complex(atan, b.imag));
                    }
                    case 151: {
                        Complex b = Complex.tan(args[0]);
                        return new Result(b);
                    }
                    // 向下取整
                    case 161: {
                        Complex a = new Complex(Math.floor(args[0].real), Math.floor(args[0].imag));
                        return new Result(a);
                    }
                    // 向上取整
                    case 171: {
                        Complex a = new Complex(Math.ceil(args[0].real), Math.ceil(args[0].imag));
                        return new Result(a);
                    }
                    // 读取存储内容
                    case 180: {
                        Complex a = ZERO;
                        return new Result(a);
                    }
                    // 存储
                    case 181: {
                        // The argument object itself is stored, not a copy, and the same object is
                        // returned.
                        ZERO = args[0];
                        return new Result(args[0]);
                    }
                    // 共轭
                    case 191: {
                        Complex a = new Complex(args[0].real, -args[0].imag);
                        return new Result(a);
                    }
                    // 随机复数
                    case 200: {
                        Complex a = new Complex(Math.random(), Math.random());
                        return new Result(a);
                    }
                    // 随机复数
                    case 201: {
                        Complex a = new Complex(Math.random() * args[0].real, Math.random() * args[0].imag);
                        return new Result(a);
                    }
                    // 四舍五入
                    case 211: {
                        Complex a = new Complex((double) Math.round(args[0].real), (double) Math.round(args[0].imag));
                        return new Result(a);
                    }
                    // 保留小数点后指定位数
                    case 212: {
                        // digits is rounded to the nearest integer and must lie between 0 and 15.
                        double digits = Math.round(args[1].real);
                        if (digits < 0.0) {
                            Result res = new Result(1);
                            res.value.message = "设置的精度过低";
                            return res;
                        }
                        if (digits > 15.0) {
                            Result res = new Result(1);
                            res.value.message = "设置的精度过高";
                            return res;
                        }
                        // Real and imaginary parts are rounded separately. For example, 3.14159
                        // with digits 2 gives round(314.159) / 100 = 3.14.
                        double factor = Math.pow(10.0, digits);
                        Complex a = new Complex((double) Math.round(args[0].real * factor) / factor,
                                (double) Math.round(args[0].imag * factor) / factor);
                        return new Result(a);
                    }
                    case 222:
                        // The first argument goes to the helper as its text range, from after the
                        // '(' to before the first comma. Only the later arguments arrive as
                        // values.
                        return evaluateSpan(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 223:
                        return evaluateLine(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    // 极限
                    case 232: {
                        int g = nextComma[paramStart] - 1;
                        // 极限点
                        Complex k = args[1];
                        Result res;
                        // A limit point at infinity on the real or imaginary axis goes to
                        // evaluateTail with a unit direction of +1, -1, +i or -i.
                        if (Double.isInfinite(k.real)) {
                            double sign = !(k.real > 0.0) ? -1.0 : 1.0;
                            res = evaluateTail(paramStart + 1, g, k, new Complex(sign));
                        } else if (Double.isInfinite(k.imag)) {
                            double sign = !(k.imag > 0.0) ? -1.0 : 1.0;
                            res = evaluateTail(paramStart + 1, g, k, new Complex(0.0, sign));
                        } else {
                            Complex[] data = new Complex[8];
                            Complex sum = new Complex(0d);
                            int found = 0;

                            // Otherwise the point is approached along 8 directions spread over
                            // half a turn, from 0 to 7π/8. The values kept from each direction are
                            // averaged.
                            for (int j = 0; j < 8; j++) {
                                ArrayList<Complex> list = new ArrayList<>();
                                // Each direction samples at radius 0.1, shrinking by 0.9 per step
                                // down to 1e-10, which is about 197 samples. It stops sooner once
                                // 21 samples in a row give no new smallest diff.
                                double prevDiff = 1e200;
                                double r2 = 0.1d;
                                int prevIndex = -1;
                                int min = 0;
                                int tries = 0;
                                // if passed minima, the error will
                                // rise again or stay constant
                                while (r2 >= 1e-10) {
                                    // 方向角为 j * π / 8
                                    double angle = j * 0.39269908169872414;
                                    double cos = Math.cos(angle);
                                    double sin = Math.sin(angle) * r2;
                                    Result z2 = evaluateOffset(paramStart + 1, g, k, new Complex(cos * r2, sin));
                                    // One failed evaluation along any direction fails the whole
                                    // limit, not just that direction.
                                    if (z2.isError()) {
                                        res = new Result(1);
                                        res.value.message = "未找到极限";
                                        return res;
                                    }
                                    Complex value = z2.value;
                                    if (min > 0) {
                                        // get the difference in domain
                                        double diff = Complex.divide(value, list.get(min - 1)).negate().real;
                                        // diff is the negated real part of the current value
                                        // divided by the previous one. Only a strictly smaller
                                        // diff resets tries.
                                        if (diff < prevDiff) {
                                            tries = 0;
                                            prevDiff = diff;
                                            prevIndex = min;
                                        } else
                                            tries++;
                                        if (tries > 20)
                                            break;
                                    }
                                    list.add(value);
                                    r2 *= 0.9d;
                                    min++;
                                }
                                // A direction counts only if its smallest diff reached 1e-5.
                                // prevDiff starts at 1e200, so a direction that never improved is
                                // skipped.
                                if (!(prevDiff > 1e-5)) {
                                    // prevIndex points at the later sample of the best pair, so
                                    // stepping back one keeps the earlier value, the divisor of
                                    // that pair.
                                    prevIndex--;
                                    Complex c = list.get(prevIndex);
                                    sum = Complex.accumulate(sum, c);
                                    data[found] = c;
                                    found++;
                                }
                            }

                            // With no qualifying direction the limit is reported as not found.
                            // Otherwise sum becomes the mean of the kept values.
                            if (found == 0) {
                                res = new Result(1);
                                res.value.message = "未找到极限";
                            } else {
                                sum.real /= (double) found;
                                sum.imag /= (double) found;

                                for (int l2 = 0; l2 < found; l2++) {
                                    Complex.divide(data[l2], sum).abs();
                                }
                                res = new Result(sum);
                            }
                        }
                        return res;
                    }
                    case 233:
                        return evaluateTail(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    case 242:
                        return evaluateMap(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 251: {
                        int g = nextComma[paramStart] - 1;
                        // With one argument the helper gets a random point whose real and
                        // imaginary parts each lie in [-1, 1).
                        Complex k = new Complex(Math.random() * 2 - 1, Math.random() * 2 - 1);
                        return evaluateSpace(paramStart + 1, g, k);
                    }
                    case 252:
                        return evaluateSpace(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 263:
                        return evaluateRange(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    // 求和
                    case 273: {
                        int iterations = 0;
                        int g = nextComma[paramStart] - 1;
                        // 下限
                        Complex k = args[1];
                        // 上限
                        Complex c = args[2];

                        boolean infinite = Double.isInfinite(k.real) || Double.isInfinite(c.real);

                        Result res;
                        // Only the real parts order the bounds, and equal real parts are allowed.
                        if (c.real < k.real) {
                            res = new Result(1);
                            res.value.message = "上界小于下界";
                        } else {
                            Complex result = new Complex(0d);
                            Complex a = new Complex(0d);
                            // get slope in domain
                            double dxInv = (c.imag - k.imag) / (c.real - k.real);

                            // The sum runs only when Complex.isNaN(dxInv) holds. Any other outcome
                            // reports that the path cannot be summed.
                            if (Complex.isNaN(dxInv)) {
                                a.real = k.real;
                                // Terms are taken at k.real, k.real + 1, and so on up to c.real
                                // inclusive. For example, bounds 1 and 4 give four terms.
                                while (a.real <= c.real) {
                                    if (!running) {
                                        return new Result(2);
                                    }
                                    a.imag = (a.real - k.real) * dxInv + k.imag;
                                    res = evaluateMap(paramStart + 1, g, a);
                                    if (res.isError()) {
                                        return res;
                                    }
                                    // A non-finite term ends the sum and returns what was
                                    // accumulated before it.
                                    if (!res.value.isFinite()) {
                                        res = new Result(result);
                                        a.toString();
                                        return res;
                                    }
                                    // With an infinite bound the loop has no end of its own. It
                                    // stops on cancellation, on a non-finite term, or once more
                                    // than 1000 small terms come in a row. Any term of size 1e-16
                                    // or more resets the run to zero.
                                    if (infinite) {
                                        // 连续 1000 项都接近零时停止
                                        iterations += res.value.abs() < 1e-16d ? 1 : -iterations;
                                        if (iterations > 1000)
                                            break;
                                    }
                                    result = Complex.accumulate(result, res.value);
                                    a.real += 1d;
                                }
                                return new Result(result);
                            }
                            res = new Result(1);
                            res.value.message = "无法运算求和的路径";
                        }
                        return res;
                    }
                    case 282: {
                        Complex c = combine(args[0], args[1]);
                        return new Result(c);
                    }
                    case 292: {
                        Complex a = args[0];
                        Complex b = args[1];
                        Complex d = new Complex(1d);
                        // While both real parts exceed 1, d is scaled by a.real / b.real and both
                        // are lowered by 1. For example, a = 4, b = 3 gives d = 4/3 and then 2,
                        // leaving a = 2, b = 1. The argument objects are changed in place.
                        while (a.real > 1d && b.real > 1d) {
                            double ratio = a.real / b.real;
                            double dReal = d.real;
                            double dImag = d.imag;
                            d = new Complex(ratio * dReal - dImag * 0d, dReal * 0d + ratio * dImag);
                            a.real -= 1d;
                            b.real -= 1d;
                            // A non-finite d is returned at once, before the cancel check.
                            if (!d.isFinite()) {
                                return new Result(d);
                            }
                            if (!running) {
                                d = new Complex();
                                d.kind = 2;
                                return new Result(d);
                            }
                        }
                        Complex c = combine(a, b);
                        d = Complex.multiply(Complex.add(c, Complex.tan(new Complex(b.real + 1d, b.imag))), d);
                        return new Result(d);
                    }
                    // 重置精度
                    case 300: {
                        Result.resetFormat(10);
                        Result res = new Result(0);
                        res.value.message = "精度设置为 " + Result.precision + " 位小数";
                        return res;
                    }
                    // 设置精度
                    case 301: {
                        Complex m = args[0];
                        // Only a real precision is accepted. A non-real one returns status 3 with
                        // no message.
                        if (m.imag != 0) {
                            return new Result(3);
                        }
                        int n = (int) Math.round(m.real);
                        if (n < 0) {
                            Result res = new Result(1);
                            res.value = new Complex(1d);
                            res.value.message = "精度过低";
                            return res;
                        }
                        // n must be 0 to MAX_PRECISION. precision is static on Result, so it
                        // applies to every later result.
                        if (n > Result.MAX_PRECISION) {
                            Result res = new Result(1);
                            res.value = new Complex(1d);
                            res.value.message = "设置的精度过高，最大精度是 " + Result.MAX_PRECISION + " 位小数";
                            return res;
                        }

                        Result.precision = n;

                        Result res = new Result(0);
                        res.value.message = "精度设置为 " + n + " 位小数";
                        return res;
                    }
                    // 重置进制
                    case 310: {
                        Result.resetFormat(10);
                        Result res = new Result(0);
                        res.value.message = "输出进制被设置为 10 进制，精度为 " + Result.precision + " 位小数";
                        return res;
                    }
                    // 设置输出进制
                    case 311: {
                        Complex m = args[0];
                        if (m.imag != 0) {
                            return new Result(3);
                        }
                        int r = (int) Math.round(m.real);
                        // The accepted radices are 2 to 10, 12 and 16. && binds tighter than ||,
                        // so 11 and 13 to 15 are rejected.
                        if (r < 2 || r > 10 && r != 12 && r != 16) {
                            Result res = new Result(1);
                            res.value = new Complex(1d);
                            res.value.message = "函数的参数无效";
                            return res;
                        }
                        Result.resetFormat(10);
                        Result res = new Result(0);
                        res.value.message = "输出进制被设置为 " + r + " 进制，精度为 " + Result.precision + " 位小数";
                        return res;
                    }
                    case 321: {
                        // The exponent is 1 + 3 = 4, so the argument is raised to the fourth
                        // power.
                        Complex i = Complex.pow(args[0], Complex.add(new Complex(1d), new Complex(3d)));
                        return new Result(i);
                    }
                    case 331: {
                        Complex a = Complex.ln(args[0]);
                        // These two terms are ln 10 and 0, so the result is ln x plus about
                        // 2.302585.
                        double log = Math.log(Math.hypot(10.0, 0.0));
                        double atan2 = Math.atan2(0.0, 10.0);
                        Complex c = Complex.add(a, new Complex(log, atan2));
                        return new Result(c);
                    }
                    // 最大
                    case 342: {
                        Complex k = args[0];
                        Complex c = args[1];
                        Complex i;
                        // Both arguments must be real. Otherwise the result is marked kind 3 and
                        // nothing is compared.
                        if (k.imag == 0 && c.imag == 0) {
                            i = new Complex(Math.max(k.real, c.real));
                        } else {
                            i = new Complex();
                            i.kind = 3;
                        }
                        return new Result(i);
                    }
                    // 最小
                    case 352: {
                        Complex k = args[0];
                        Complex c = args[1];
                        Complex i;
                        if (k.imag == 0 && c.imag == 0) {
                            i = new Complex(Math.min(k.real, c.real));
                        } else {
                            i = new Complex();
                            i.kind = 3;
                        }
                        return new Result(i);
                    }
                    // 阶乘
                    case 361: {
                        // Only the real part is checked. NaN fails the % test, and -0.0 passes as
                        // zero.
                        if (args[0].real % 1 == 0 && !(args[0].real < 0)) {
                            return evaluateFactor(args[0]);
                        }
                        Result res = new Result(1);
                        res.value.message = "阶乘函数的参数必须是自然数";
                        return res;
                    }
                    // 第 n 个质数
                    case 371: {
                        if (args[0].real % 1 == 0 && !(args[0].real <= 0)) {
                            Complex k = args[0];
                            if (k.imag == 0) {
                                double count = k.real;
                                double prime = 2d;
                                // Candidates start at 2 and each is tested with divisors from 2
                                // while the divisor squared does not exceed it. Passing that bound
                                // means a prime and lowers count. For n = 3, candidates 2 and 3
                                // count down, 4 is divisible by 2, and 5 is returned.
                                while (true) {
                                    double number = 1d;
                                    do {
                                        if (!running) {
                                            return new Result(2);
                                        }
                                        number += 1d;
                                        if (number > prime / number) {
                                            count -= 1d;
                                            if (count == 0d) {
                                                return new Result(new Complex(prime));
                                            }
                                            number = 1d;
                                        }
                                    } while (prime % number != 0d);
                                    prime += 1d;
                                }
                            }
                            return new Result(3);
                        }
                        Result res = new Result(1);
                        res.value.message = "寻找质数的参数必须是正整数";
                        return res;
                    }
                    // 检查质数
                    case 381: {
                        if (args[0].real % 1 == 0 && !(args[0].real <= 0)) {
                            Complex k = args[0];
                            Complex i;
                            if (k.imag != 0) {
                                i = new Complex();
                                i.kind = 3;
                            } else {
                                double value = k.real;
                                // 1 is reported as not prime. For 2 and 3 the divisor 2 already
                                // exceeds the square root, so both are reported prime.
                                if (value != 1) {
                                    int number = 2;
                                    while (true) {
                                        double prime = number;
                                        if (!(prime <= Math.sqrt(value))) {
                                            i = new Complex(true);
                                            break;
                                        }
                                        if (value % prime == 0) {
                                            i = new Complex(false);
                                            break;
                                        }
                                        number++;
                                    }
                                } else {
                                    i = new Complex(false);
                                }
                            }
                            return new Result(i);
                        }
                        Result res = new Result(1);
                        res.value.message = "参数必须是正整数";
                        return res;
                    }
                    case 392: {
                        // Only the real parts are checked, and both must be positive integers.
                        if (args[0].real % 1 == 0 && args[1].real % 1 == 0 && !(args[0].real <= 0) && !(args[1].real <= 0)) {
                            return evaluateCircle(args[0], args[1]);
                        }
                        Result res = new Result(1);
                        res.value.message = "参数必须是正整数";
                        return res;
                    }
                    case 402: {
                        if (args[0].real % 1 == 0 && args[1].real % 1 == 0 && !(args[0].real <= 0) && !(args[1].real <= 0)) {
                            return evaluateEdge(args[0], args[1]);
                        }
                        Result res = new Result(1);
                        res.value.message = "参数必须是正整数";
                        return res;
                    }
                    case 412: {
                        Complex b = args[0];
                        Complex k = Complex.add(Complex.ln(args[1]), Complex.ln(b));
                        return new Result(k);
                    }
                    // 符号函数
                    case 421: {
                        if (args[0].imag != 0d) {
                            return new Result(3);
                        }
                        Complex result = new Complex(Math.signum(args[0].real));
                        return new Result(result);
                    }
                    // 0 or 1
                    case 430: {
                        // Math.random is below 1, so rounding gives 0 or 1 with about equal
                        // chance.
                        double value = Math.round(Math.random());
                        return new Result(new Complex(value));
                    }
                    // 0 到 x 的随机整数
                    case 431: {
                        if (args[0].imag != 0) {
                            return new Result(3);
                        }
                        // Rounding makes the end points half as likely. For x = 3, 0 and 3 each
                        // come up about 1/6 of the time and 1 and 2 about 1/3. A negative x gives
                        // values from x to 0.
                        double value = Math.round(Math.random() * args[0].real);
                        return new Result(new Complex(value));
                    }
                    // x 到 y 的随机整数
                    case 432: {
                        if (args[0].imag == 0 && args[1].imag == 0) {
                            // The same rounding applies here, and the bounds may be given in
                            // either order.
                            double value = Math.round(args[0].real + Math.random() * (args[1].real - args[0].real));
                            return new Result(new Complex(value));
                        }
                        return new Result(3);
                    }
                    // 取模
                    case 442: {
                        if (args[0].imag == 0 && args[1].imag == 0) {
                            // Java's % on doubles keeps the sign of the dividend, so -7 mod 3
                            // gives -1. A zero divisor gives NaN.
                            Complex a = new Complex(args[0].real % args[1].real);
                            return new Result(a);
                        }
                        return new Result(3);
                    }
                    case 452: {
                        // The exponent is 1 + args[1], not args[1].
                        Complex k = Complex.pow(args[0], Complex.add(new Complex(1d), args[1]));
                        return new Result(k);
                    }
                    case 461: {
                        if (Complex.isFinite == 1) {
                            if (args[0].real == 90.0d) {
                                Result res = new Result(1);
                                res.value.message = "表达式错误";
                                return res;
                            }
                            Complex i = Complex.reciprocal(args[0]);
                            i = new Complex(1 / i.real, i.imag);
                            return new Result(i);
                        }
                        Complex i = Complex.reciprocal(args[0]);
                        i = new Complex(1 / i.real, i.imag);
                        return new Result(i);
                    }
                    // arccot
                    case 471: {
                        Complex i = args[0];
                        Complex a = new Complex(Math.PI / 2 - Math.atan(Complex.isFinite == 1 ? Math.toRadians(i.real) : i.real), i.imag);
                        return new Result(a);
                    }
                    default: {
                        Result res = new Result(1);
                        res.value.message = "函数 “" + CallShowMediaCache.VIDEO_DIR[index].name + "” 参数错误";
                        return res;
                    }
                }
            }
        }
    }
}
