/*
 * Evaluates an expression string by recursive descent over index ranges of its text. The
 * constructor scans the brackets once into depth, bucketOffsets, nextComma and argCount. evaluate
 * then allocates per-position caches and calls parseRange on the whole string. parseRange splits a
 * range at the weakest operator on its bracket level, records the split in segmentLists and
 * recurses. Calls go to evaluateFunction, which walks the arguments through nextComma and
 * dispatches on code plus argument count. The numeric functions re-parse one argument's text for
 * many values of x and poll the volatile running flag, so another thread can cancel with status 2.
 */
package app.calc.engine.function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.lang.text.Texts;
import base.util.AppUtils;

/**
 * 复数表达式求值器
 *
 * 使用 15 点高斯-勒让德求积节点与权重；构造时预先分析表达式中的括号与逗号结构。
 */
public class ExpressionEvaluator {

    /**
     * Read and written without locking. Only the volatile modifier makes a write from one thread
     * visible to another.
     */
    public volatile boolean running;
    public int[] bucketOffsets;       // 所属左括号的位置
    public int[] nextComma;           // 同层下一个逗号或右括号的位置
    public int[] argCount;            // 左括号内的逗号数量
    public int parenCount;            // 未闭合的括号数量
    public int[] depth;               // 括号嵌套层级
    /**
     * Holds an index into FunctionTable.FUNCTIONS for each start position, -1 until looked up.
     * evaluate allocates it, so evaluateFunction must not run before evaluate.
     */
    public int[] functionIndexCache;

    // 数值状态标记
    public boolean diverged = false;
    /**
     * evaluate clears it before each run. integrateSubdivided sets it at its depth limit when the
     * remaining gap exceeds 1000 times the tolerance.
     */
    public boolean pendingReset = false;
    // 原始表达式字符串
    public String expression;

    // 15 点高斯-勒让德求积节点与权重（非负半轴）
    public static final double[] GAUSS_NODES = {
        0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
        0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854
    };

    /**
     * Each weight pairs with the node at the same index in GAUSS_NODES.
     */
    public static final double[] GAUSS_WEIGHTS = {
        0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
        0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727
    };

    /**
     * This static slot is the memory read by case 180 and written by case 181. Every instance
     * shares it.
     */
    public static Complex register = new Complex();
    /**
     * These are the weights and step factor for limit's symmetric four-point estimate. They
     * reproduce a constant c, since 2c·(1 + √2)/4 + 2c·(1 − √2)/4 = c, and the second-order terms
     * of the two pairs cancel.
     */
    public static final Complex ONE_PLUS_ROOT2_OVER_4 = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
    public static final Complex ONE_MINUS_ROOT2_OVER_4 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
    public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2.0) + 1.0);

    /**
     * Cache entries for ranges that begin at one position. Each Edge holds the range end, the
     * kind, the split index (-1 if none) and a value.
     */
    public class SegmentList {
        public List<Edge> segments = new ArrayList<>(); // 缓存的解析记录

        // 添加一条带值的记录
        public void addSegment(int end, int type, Complex value) {
            // Value records (kinds 0 and 10) keep split -1, and on a later hit parseRange returns
            // their stored value directly.
            segments.add(new Edge(end, type, -1, value));
        }

        // 添加一条运算记录（带分割位置，值为空）
        public void addEmptySegment(int end, int type, int splitPos) {
            // Operation records carry a NaN placeholder. Their value depends on x, so a hit
            // re-runs the split instead of reading the placeholder.
            segments.add(new Edge(end, type, splitPos, new Complex()));
        }
    }

    /**
     * One list per start position, created by evaluate. parseRange indexes it by start, so it must
     * exist before any parse.
     */
    public SegmentList[] segmentLists;

    /**
     * The arrays and parenCount describe only the string passed here. Assigning a different
     * expression afterwards leaves them describing the old text.
     */
    public ExpressionEvaluator(String str) {
        this.expression = str;
        // These arrays have length+1 entries, so index n is valid. The loop fills only 0..n-1.
        this.depth = new int[str.length() + 1];
        this.bucketOffsets = new int[str.length() + 1];
        this.nextComma = new int[str.length() + 1];
        this.argCount = new int[str.length() + 1];

        int n = str.length();
        // top indexes stack, which holds the positions of the open '(' characters; -1 means none
        // is open.
        int top = -1;
        parenCount = 0;
        int[] stack = new int[str.length() + 1];
        // lastSep[level] is the last '(' or ',' seen inside the open bracket at that level, the
        // entry that the next ',' or ')' completes.
        int[] lastSep = new int[str.length() + 1];

        // The loop leaves depth[0] alone, so it stays 0 even when the text starts with ')'.
        depth[0] = 0;

        for (int i = 0; i < n; i++) {
            // Every entry starts at -1. nextComma of a ')' itself is never set, and that -1 ends
            // the argument walk in evaluateFunction at the closing bracket.
            bucketOffsets[i] = -1;
            nextComma[i] = -1;
            argCount[i] = 0;
            char c = str.charAt(i);

            if (i > 0) {
                depth[i] = depth[i - 1];
                // A '(' stays at its outer depth and only the characters after it go one deeper. A
                // ')' steps back before it is stored. For "f(x)", depth is 0,0,1,0.
                if (str.charAt(i - 1) == '(') {
                    depth[i]++;
                }
                if (c == ')') {
                    depth[i]--;
                }
            }

            if (c == '(') {
                top++;
                stack[top] = i;
                // A '(' points to itself. A ',' or ')' points to the '(' that encloses it. A ')'
                // with no match keeps -1.
                bucketOffsets[i] = i;
                lastSep[top] = i;
                parenCount++;
            }

            // A comma outside all brackets gets no link and no count.
            if (c == ',' && top >= 0) {
                bucketOffsets[i] = stack[top];
                argCount[stack[top]]++;
                // This links each '(' and ',' to the next separator at the same level. For
                // "g(a,b)", nextComma[1]=3, nextComma[3]=5 and argCount[1]=1.
                nextComma[lastSep[top]] = i;
                lastSep[top] = i;
            }

            // For an unmatched ')' the arrays keep -1 at that position.
            if (c == ')') {
                if (top >= 0) {
                    bucketOffsets[i] = stack[top];
                    nextComma[lastSep[top]] = i;
                    top--;
                }
                // This is decremented even for an unmatched ')', so the count can go below zero.
                parenCount--;
            }
        }
    }

    /**
     * 在该点周围半径 1e-5、步长 π/8 的 8 个方向上求值并取平均；各值偏差较大时标记 diverged
     */
    public Result derivative(int start, int end, Complex variable) {
        // Sample i steps in direction iπ/8, so i = 0 is a real step of 1e-5 and the others turn
        // through half a circle. The central difference is symmetric in its step, so the other
        // half circle would repeat the same points.
        Complex[] values = new Complex[8];
        Complex sum = new Complex(0.0);

        for (int i = 0; i < 8; i++) {
            double angle = i * (Math.PI / 8.0);
            Complex zVal = new Complex(Math.cos(angle) * 1e-5, Math.sin(angle) * 1e-5); // 半径设置为 1e-5

            Result res = richardsonDerivative(start, end, variable, zVal);
            // The first failed sample ends the whole call.
            if (res.isError()) {
                return res;
            }

            values[i] = res.value;
            sum = Complex.add(sum, values[i]);
        }

        // sum is a fresh object from Complex.add, so dividing its parts in place changes no
        // sample.
        sum.real /= 8.0;
        sum.imag /= 8.0;

        // This is the sum of the absolute deviations from the mean.
        double diff = 0;
        for (int i = 0; i < 8; i++) {
            Complex delta = Complex.subtract(values[i], sum);
            diff += delta.abs();
        }

        Result res = new Result(sum);
        // diverged is only ever set here and never cleared.
        if (!diverged && diff > 1e-5) {
            diverged = true;
        }
        return res;
    }

    /**
     * 两参数均为实数时返回 a·b / gcd(a, b)，否则返回状态 3
     */
    public final Result lcm(Complex from, Complex to) {
        if (from.imag == 0 && to.imag == 0) {
            double a = from.real;
            double b = to.real;
            // gcd polls running. When running has been cleared, its status 2 comes back here
            // unchanged.
            Result res = gcd(from, to);
            // A status of 2 from gcd is passed on unchanged. Any other result gives a·b/gcd, so 4
            // and 6 give 12.
            if (res.status == 2) return res;
            return new Result(new Complex(a * b / res.value.real));
        }
        // Status 3 marks a non-real argument, as in gcd and the other real-only cases.
        return new Result(3);
    }

    /**
     * 在复平面上积分两点之间的直线路径
     */
    public Result integrateRange(int start, int end, Complex from, Complex to) {
        // Each bound is checked separately, so the message tells which one is unusable. Nothing is
        // evaluated before these checks.
        if (from.isInfinite()) {
            Result res = new Result(1);
            res.value.message = "\u65e0\u6548\u7684\u4e0b\u754c";
            return res;
        }

        if (to.isInfinite()) {
            Result res = new Result(1);
            res.value.message = "\u65e0\u6548\u7684\u4e0a\u754c";
            return res;
        }

        // 下界处求值失败时直接返回
        Result initialRes = parseRange(start, end, from);
        if (initialRes.isError()) {
            return initialRes;
        }

        // 下界实部为无穷时：两端皆无穷则在虚轴上拆分，否则交换上下界并取反
        if (Double.isInfinite(from.real)) {
            if (Double.isInfinite(to.real)) {
                // A non-finite imaginary part counts as 0. For (-∞+2i, +∞+4i), the range is split
                // at 3i.
                double b = ((Complex.isFinite(from.imag) ? from.imag : 0) +
                        (Complex.isFinite(to.imag) ? to.imag : 0)) / 2.0;
                // Each half has one infinite bound and the finite point bi, so each reaches the
                // subdivision after at most one swap.
                Result resFirst = integrateRange(start, end, from, new Complex(0, b));
                Result resSecond = integrateRange(start, end, new Complex(0, b), to);
                if (resFirst.isError()) return resFirst;
                if (resSecond.isError()) return resSecond;
                return new Result(Complex.add(resFirst.value, resSecond.value));
            } else {
                // The bounds are swapped so the recursive call has a finite lower bound. The sign
                // is flipped to undo the swap.
                Result resReverse = integrateRange(start, end, to, from);
                if (resReverse.isError()) return resReverse;
                Complex res = resReverse.value;
                return new Result(new Complex(-res.real, -res.imag));
            }
        }

        // 容差
        double tolerance = 1.0000000000000001e-16;
        // The starting estimate is one 15-point pass over the whole range. integrateSubdivided
        // accepts a split when its two halves differ from that estimate by less than 200 times the
        // tolerance.
        Result resultWithEst = integrateSubdivided(start, end, from, to,
                gaussSegment(start, end, from, to), tolerance, 0);
        return resultWithEst;
    }

    /**
     * 函数计算
     */
    public final Result evaluateFunction(int start, int end, Complex z) {
        // The range runs from the name through the closing ')', because parseRange hands over the
        // whole call text.
        String functionName = expression.substring(start, end + 1);
        // The cache is keyed by start position and is only filled while negative, so it must be
        // reset to negative whenever expression changes or a stale index is used. The first entry
        // whose name plus '(' prefixes the text wins.
        if (functionIndexCache[start] < 0) {
            // The '(' is part of each match, so a name cannot match a longer name that begins with
            // it, such as sin against "sinh(". Only identical names compete, and the earlier entry
            // wins.
            for (int i = 0; i < FunctionTable.FUNCTIONS.length; i++) {
                if (functionName.startsWith(FunctionTable.FUNCTIONS[i].name + "(")) {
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
            int functionCode = FunctionTable.FUNCTIONS[index].code;
            // paramStart is the index of the '(' that follows the name.
            int paramStart = start + FunctionTable.FUNCTIONS[index].name.length();
            // Slots below this count stay null. The cases that re-parse their first argument from
            // the text read only args[1] onward.
            int paramExpected = FunctionTable.FUNCTIONS[index].unevaluatedArgs;
            // A ')' right after the '(' means an empty list. Otherwise argCount at the '(' plus
            // one is the number of arguments.
            int paramFound = expression.charAt(paramStart + 1) == ')' ? 0 : argCount[paramStart] + 1;
            // At most 9 arguments are allowed, so g stays inside args and the count cannot reach
            // the next function code.
            if (paramFound > 9) {
                Result res = new Result(1);
                res.value.message = "函数 “" + FunctionTable.FUNCTIONS[index].name + "” 参数错误";
                return res;
            } else {
                // Ten slots, one more than the nine-argument limit.
                Complex[] args = new Complex[10];
                // 计算函数参数的值，前 paramExpected 个参数不预先计算
                if (paramFound > 0) {
                    // Each hop follows nextComma from the '(' or a comma to the next separator, so
                    // argument g spans i1 + 1 to nextComma[i1] - 1. The chain ends at a negative
                    // entry. A skipped slot stays null, so a case must not read it as a value.
                    for (int i1 = paramStart, g = 0; nextComma[i1] >= 0; i1 = nextComma[i1], g++) {
                        if (g >= paramExpected) {
                            // Each argument is parsed with the caller's x, so inside a sum or
                            // integral it changes with every sample.
                            Result z1 = parseRange(i1 + 1, nextComma[i1] - 1, z);
                            if (!z1.isError()) {
                                args[g] = z1.value;
                            } else {
                                z1.value.message = "函数 “" + FunctionTable.FUNCTIONS[index].name + "” 参数无效";
                                return z1;
                            }
                        }
                    }
                }
                // 按函数编号与参数个数分派
                switch (functionCode + paramFound) {
                    // Case values are the code plus the argument count. For example, 211 and 212
                    // are the same rounding code with one and with two arguments.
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
                        // Returns a new real value; the argument object is not changed.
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
                        // When Complex.unitMode is 1 the real part is taken as degrees. The
                        // imaginary part is passed through unchanged.
                        double cos = Math.cos(Complex.unitMode == 1 ? Math.toRadians(b.real) : b.real);
                        return new Result(new Complex(cos, b.imag));
                    }
                    case 111: {
                        if (Complex.unitMode == 1) {
                            // When Complex.unitMode is 1, an argument of exactly 90 is rejected
                            // before the tangent.
                            if (args[0].real == 90.0d) {
                                Result res = new Result(1);
                                res.value.message = "表达式错误";
                                return res;
                            }
                            Complex b = Complex.tan(args[0]);
                            return new Result(b);
                        }
                        Complex b = Complex.tan(args[0]);
                        return new Result(b);
                    }
                    // 反正弦
                    case 121: {
                        Complex b = args[0];
                        // Only the real part goes through Math.asin, which returns NaN outside −1
                        // to 1. The imaginary part is copied across.
                        double asin = Complex.unitMode == 1 ? Math.toDegrees(Math.asin(b.real)) : Math.asin(b.real);
                        return new Result(new Complex(asin, b.imag));
                    }
                    // 反余弦
                    case 131: {
                        Complex b = args[0];
                        double acos = Complex.unitMode == 1 ? Math.toDegrees(Math.acos(b.real)) : Math.acos(b.real);
                        return new Result(new Complex(acos, b.imag));
                    }
                    // 反正切
                    case 141: {
                        Complex b = args[0];
                        double atan = Complex.unitMode == 1 ? Math.toDegrees(Math.atan(b.real)) : Math.atan(b.real);
                        return new Result(new Complex(atan, b.imag));
                    }
                    case 151: {
                        Complex b = Complex.tan(args[0]);
                        return new Result(b);
                    }
                    // 向下取整
                    case 161: {
                        // Each part is floored separately, so −1.5 + 2.5i gives −2 + 2i.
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
                        // Returns the shared register object itself. Until something is stored, it
                        // is the default NaN value.
                        Complex a = register;
                        return new Result(a);
                    }
                    // 存储
                    case 181: {
                        // The argument object itself is stored, not a copy, and the same object is
                        // returned.
                        register = args[0];
                        return new Result(args[0]);
                    }
                    // 共轭
                    case 191: {
                        // For example, 2 + 3i gives 2 − 3i.
                        Complex a = new Complex(args[0].real, -args[0].imag);
                        return new Result(a);
                    }
                    // 随机复数
                    case 200: {
                        // Each part is uniform in [0, 1).
                        Complex a = new Complex(Math.random(), Math.random());
                        return new Result(a);
                    }
                    // 随机复数
                    case 201: {
                        // Each part is scaled by its own bound, so 4 + 2i gives a real part in [0,
                        // 4) and an imaginary part in [0, 2).
                        Complex a = new Complex(Math.random() * args[0].real, Math.random() * args[0].imag);
                        return new Result(a);
                    }
                    // 四舍五入
                    case 211: {
                        // Math.round rounds halves upward, so 2.5 gives 3 and −2.5 gives −2.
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
                        return derivative(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 223:
                        // args[2] gives only the direction; directionalDerivative scales it to
                        // length 1e-5.
                        return directionalDerivative(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    // 极限
                    case 232: {
                        // g is the last index of the first argument's text, just before the first
                        // comma.
                        int g = nextComma[paramStart] - 1;
                        // 极限点
                        Complex k = args[1];
                        Result res;
                        // A limit point at infinity on the real or imaginary axis goes to
                        // limitAlong with a unit direction of +1, -1, +i or -i.
                        if (Double.isInfinite(k.real)) {
                            double sign = !(k.real > 0.0) ? -1.0 : 1.0;
                            res = limitAlong(paramStart + 1, g, k, new Complex(sign));
                        } else if (Double.isInfinite(k.imag)) {
                            double sign = !(k.imag > 0.0) ? -1.0 : 1.0;
                            res = limitAlong(paramStart + 1, g, k, new Complex(0.0, sign));
                        } else {
                            Complex[] data = new Complex[8];
                            Complex sum = new Complex(0d);
                            int found = 0;

                            // Otherwise the point is approached along 8 directions spread over
                            // half a turn, from 0 to 7π/8. The values kept from each direction are
                            // averaged.
                            for (int j = 0; j < 8; j++) {
                                // list keeps every sample of this direction, so the best one can
                                // be picked by index afterwards.
                                ArrayList<Complex> list = new ArrayList<>();
                                // Each direction samples at radius 0.1, shrinking by 0.9 per step
                                // down to 1e-10, which is about 197 samples. It stops sooner once
                                // 21 samples in a row give no new smallest diff.
                                double prevDiff = 1e200;
                                double r2 = 0.1d;
                                int prevIndex = -1;
                                // min counts the samples taken so far in this direction; it is not
                                // a minimum. tries counts samples in a row without a smaller diff.
                                int min = 0;
                                int tries = 0;
                                // if passed minima, the error will
                                // rise again or stay constant
                                while (r2 >= 1e-10) {
                                    // 方向角为 j * π / 8
                                    double angle = j * 0.39269908169872414;
                                    double cos = Math.cos(angle);
                                    double sin = Math.sin(angle) * r2;
                                    // limit samples at ±h and ±(1 + √2)h around k, so a direction
                                    // and its opposite give the same points. That is why half a
                                    // turn is enough.
                                    Result z2 = limit(paramStart + 1, g, k, new Complex(cos * r2, sin));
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
                                        double diff = Complex.subtract(value, list.get(min - 1)).norm();
                                        // diff is the distance between the current value and the
                                        // previous one. Only a strictly smaller diff resets tries.
                                        if (diff < prevDiff) {
                                            tries = 0;
                                            prevDiff = diff;
                                            prevIndex = min;
                                        } else
                                            tries++;
                                        if (tries > 20)
                                            break;
                                    }
                                    // The value is added after the comparison, so list.get(min −
                                    // 1) is always the sample just before this one.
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
                                    sum = Complex.add(sum, c);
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
                                // The mean covers kept directions only, so a direction that never
                                // settled does not pull it.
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
                        return limitAlong(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    case 242:
                        // Evaluates the first argument's text with x set to args[1]. The text x^2
                        // with 3 gives 9.
                        return parseRange(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 251: {
                        int g = nextComma[paramStart] - 1;
                        // With one argument the helper gets a random point whose real and
                        // imaginary parts each lie in [-1, 1).
                        Complex k = new Complex(Math.random() * 2 - 1, Math.random() * 2 - 1);
                        return findRoot(paramStart + 1, g, k);
                    }
                    case 252:
                        // args[1] is the starting guess; the one-argument form picks a random one
                        // instead.
                        return findRoot(paramStart + 1, nextComma[paramStart] - 1, args[1]);
                    case 263:
                        // args[1] is the lower bound and args[2] the upper bound of the straight
                        // path in the complex plane.
                        return integrateRange(paramStart + 1, nextComma[paramStart] - 1, args[1], args[2]);
                    // 求和
                    case 273: {
                        int iterations = 0;
                        int g = nextComma[paramStart] - 1;
                        // 下限
                        Complex k = args[1];
                        // 上限
                        Complex c = args[2];

                        // Only the real parts decide whether the sum has an infinite end.
                        boolean infinite = Double.isInfinite(k.real) || Double.isInfinite(c.real);

                        Result res;
                        // Only the real parts order the bounds, and equal real parts are allowed.
                        if (c.real < k.real) {
                            res = new Result(1);
                            res.value.message = "上界小于下界";
                        } else {
                            Complex result = new Complex(0d);
                            // a is reused for every term: its parts are overwritten in place, and
                            // it is passed to parseRange as x.
                            Complex a = new Complex(0d);
                            // get slope in domain
                            double dxInv = (c.imag - k.imag) / (c.real - k.real);

                            // The sum runs only when dxInv is a finite number. Any other outcome
                            // reports that the path cannot be summed.
                            if (Complex.isFinite(dxInv)) {
                                // Along the straight path the imaginary part rises by dxInv per
                                // unit step. From 1 to 3 + 4i, dxInv is 2 and the terms sit at 1,
                                // 2 + 2i and 3 + 4i. With an infinite real bound dxInv is 0, so
                                // every term keeps k's imaginary part.
                                a.real = k.real;
                                // Terms are taken at k.real, k.real + 1, and so on up to c.real
                                // inclusive. For example, bounds 1 and 4 give four terms.
                                while (a.real <= c.real) {
                                    // Polled once per term, so clearing running from another
                                    // thread stops the sum with status 2.
                                    if (!running) {
                                        return new Result(2);
                                    }
                                    a.imag = (a.real - k.real) * dxInv + k.imag;
                                    res = parseRange(paramStart + 1, g, a);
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
                                    result = Complex.add(result, res.value);
                                    // Each term steps by exactly 1 in the real part. With a
                                    // fractional upper bound the last term is the largest one not
                                    // above it, so 1 to 3.5 takes 1, 2 and 3.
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
                        Complex c = permutations(args[0], args[1]);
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
                        Complex c = permutations(a, b);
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
                        // Rounded to the nearest integer, so 2.6 sets 3 digits.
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
                        // Rounded the same way, so 7.6 counts as 8.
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
                        // Goes through Complex.pow with exponent 1/3, whose real shortcut needs a
                        // nonnegative base, so a negative base yields the principal complex root.
                        Complex i = Complex.pow(args[0], Complex.divide(new Complex(1d), new Complex(3d)));
                        return new Result(i);
                    }
                    // Dividing by ln 10, written as ln|10| + i·atan2(0, 10) = 2.302585… + 0i,
                    // gives the base-10 logarithm. 1000 gives 3 up to rounding.
                    case 331: {
                        Complex a = Complex.ln(args[0]);
                        double log = Math.log(Math.hypot(10.0, 0.0));
                        double atan2 = Math.atan2(0.0, 10.0);
                        Complex c = Complex.divide(a, new Complex(log, atan2));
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
                            // Math.max and Math.min return NaN when either argument is NaN.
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
                            return factorial(args[0]);
                        }
                        Result res = new Result(1);
                        res.value.message = "阶乘函数的参数必须是自然数";
                        return res;
                    }
                    // 第 n 个质数
                    case 371: {
                        // The real part must be a positive whole number. If the imaginary part is
                        // non-zero, the result is then status 3.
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
                                        // number > prime / number tests number² > prime without
                                        // forming the square.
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
                                        // Uses trial division up to √value. For 9, divisor 2 fails
                                        // and 3 divides, giving false. For 7, divisor 3 already
                                        // exceeds √7, giving true.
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
                            // The subtraction gcd takes more steps the further apart the values
                            // are. 1 and 1000 need 999 subtractions, and each one polls running.
                            return gcd(args[0], args[1]);
                        }
                        Result res = new Result(1);
                        res.value.message = "参数必须是正整数";
                        return res;
                    }
                    case 402: {
                        if (args[0].real % 1 == 0 && args[1].real % 1 == 0 && !(args[0].real <= 0) && !(args[1].real <= 0)) {
                            return lcm(args[0], args[1]);
                        }
                        Result res = new Result(1);
                        res.value.message = "参数必须是正整数";
                        return res;
                    }
                    case 412: {
                        Complex b = args[0];
                        // Adds the logarithms of both arguments, so 2 and 5 give ln 10 ≈ 2.302585.
                        Complex k = Complex.add(Complex.ln(args[1]), Complex.ln(b));
                        return new Result(k);
                    }
                    // 符号函数
                    case 421: {
                        if (args[0].imag != 0d) {
                            return new Result(3);
                        }
                        // Math.signum keeps −0.0 and NaN as they are and maps every other value to
                        // ±1.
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
                    // In degree mode, multiples of 180 are rejected before the tangent. Otherwise
                    // the real part of the tangent is inverted, so 45 gives 1 / tan 45°, about 1.
                    case 461: {
                        if (Complex.unitMode == 1) {
                            if (args[0].real % 180.0d == 0.0d) {
                                Result res = new Result(1);
                                res.value.message = "表达式错误";
                                return res;
                            }
                            Complex i = Complex.tan(args[0]);
                            i = new Complex(1 / i.real, i.imag);
                            return new Result(i);
                        }
                        Complex i = Complex.tan(args[0]);
                        i = new Complex(1 / i.real, i.imag);
                        return new Result(i);
                    }
                    // arccot
                    case 471: {
                        Complex i = args[0];
                        // Applies π/2 − atan to the real part, so 1 gives 45 in degree mode and
                        // π/4 otherwise. The imaginary part is passed through.
                        Complex a = new Complex(Complex.unitMode == 1 ? Math.toDegrees(Math.PI / 2 - Math.atan(i.real)) : Math.PI / 2 - Math.atan(i.real), i.imag);
                        return new Result(a);
                    }
                    // Reached when the argument count does not fit the code, for example when a
                    // one-argument code 10 is called with two arguments, which sums to 12.
                    default: {
                        Result res = new Result(1);
                        res.value.message = "函数 “" + FunctionTable.FUNCTIONS[index].name + "” 参数错误";
                        return res;
                    }
                }
            }
        }
    }

	// Gamma(n + 1) / Gamma(n - k + 1); the real parts of n and of the difference are stepped down while both exceed 1
	public Complex permutations(Complex n, Complex k) {
		// difference is a new object, so only n is stepped in place.
		Complex difference = Complex.subtract(n, k);
		Complex result = new Complex(1.0);
		// Steps n in place, so the caller's n is changed. Example: n = 5, k = 2 multiplies by 5
		// and 4, then cancels 3/3 and 2/2, giving 20 with n and difference both 1.
		while (n.real > 1.0 && difference.real > 1.0) {
			double top = n.real;
			double bottom = difference.real;
			// top is at least 1 above bottom, so it has no partner in the denominator yet and is
			// multiplied in alone.
			if (top - bottom >= 1.0) {
				// multiply by the real factor top
				result = new Complex(top * result.real - result.imag * 0.0, result.real * 0.0 + top * result.imag);
				n.real -= 1.0;
			} else if (bottom - top >= 1.0) {
				// bottom is at least 1 above top, so it is divided out alone.
				result = Complex.divide(result, new Complex(bottom));
				difference.real -= 1.0;
			} else {
				// The two are within 1 of each other, so the pair is taken together as one ratio
				// and both step down.
				double ratio = top / bottom;
				result = new Complex(ratio * result.real - result.imag * 0.0, result.real * 0.0 + ratio * result.imag);
				n.real -= 1.0;
				difference.real -= 1.0;
			}
			// An overflowed partial product is returned at once.
			if (!result.isFinite()) return result;
			if (!running) {
				result = new Complex();
				result.kind = 2;
				return result;
			}
		}
		// Equal leftovers make the gamma ratio 1, so it is skipped.
		if (n.real != difference.real || n.imag != difference.imag) {
			// Γ(n + 1)/Γ(d + 1) covers what the loop left. For 5 and 2 both end at 1 and this is
			// skipped, while 5 and 5 leave n = 5 and d = 0 and give Γ(6)/Γ(1) = 120.
			result = Complex.multiply(Complex.divide(
					Complex.gamma(new Complex(n.real + 1.0, n.imag)),
					Complex.gamma(new Complex(difference.real + 1.0, difference.imag))),
					result);
		}
		return result;
	}
	
	/**
	 * The limit and limitAlong loops call this once per step and compare the successive estimates
	 * it returns.
	 */
	public final Result limit(int start, int end, Complex point, Complex direction) {
		// finite decides both how the sample points are built and how their values are combined.
		boolean finite = point.isFinite();
		Complex first, second, third, fourth;
		if (finite) {
			// point + h, point + (1 + sqrt 2) h, point - h, point - (1 + sqrt 2) h
			first = Complex.add(point, direction);
			second = Complex.add(point, Complex.multiply(direction, ONE_PLUS_ROOT2));
			third = Complex.subtract(point, direction);
			fourth = Complex.subtract(point, Complex.multiply(direction, ONE_PLUS_ROOT2));
		} else {
			// Only the angle of direction is used; the points lie 1 to 4 units along it, and a
			// zero direction gives NaN points.
			double length = direction.norm();
			first = new Complex(direction.real / length, direction.imag / length);
			second = new Complex(first.real * 2.0, first.imag * 2.0);
			third = new Complex(first.real * 3.0, first.imag * 3.0);
			fourth = new Complex(first.real * 4.0, first.imag * 4.0);
		}
		
		// The four samples are evaluated in order, and the first error is returned as is.
		Result f1 = parseRange(start, end, first);
		if (f1.isError()) return f1;
		Result f2 = parseRange(start, end, second);
		if (f2.isError()) return f2;
		Result f3 = parseRange(start, end, third);
		if (f3.isError()) return f3;
		Result f4 = parseRange(start, end, fourth);
		if (f4.isError()) return f4;
		
		Complex v1 = f1.value;
		Complex v2 = f2.value;
		Complex v3 = f3.value;
		Complex v4 = f4.value;
		Complex value;
		if (finite) {
			// weights cancel the second-order term of the symmetric pairs
			value = Complex.add(
					Complex.multiply(
							Complex.add(v1, v3),
							ExpressionEvaluator.ONE_PLUS_ROOT2_OVER_4
					),
					Complex.multiply(
							Complex.add(v2, v4),
							ONE_MINUS_ROOT2_OVER_4
					)
			);
		} else {
			// polynomial extrapolation in 1/x from x = 1, 2, 3, 4 towards infinity
			double re = (v4.real * 64.0 + (v2.real * 24.0 + -v1.real - v3.real * 81.0)) / 6.0;
			double im = (v4.imag * 64.0 + (v2.imag * 24.0 + -v1.imag - v3.imag * 81.0)) / 6.0;
			// The weights −1, 24, −81 and 64 over 6 are the Lagrange weights for the nodes 1/x =
			// 1, 1/2, 1/3 and 1/4, taken at 1/x = 0. For a constant c they give (64 + 24 − 1 −
			// 81)c/6 = c.
			value = new Complex(re, im);
		}
		return new Result(value);
	}

	// subtraction-based gcd of two real values
	public final Result gcd(Complex x, Complex y) {
		// Any non-real operand gives error 3.
		if (x.imag != 0 || y.imag != 0) return new Result(3);
		
		// The names imply no order, and either argument may be the larger. 18 and 12 become 6 and
		// 12, then 6 and 6.
		double minimum = x.real;
		double maximum = y.real;
		
		// Ends only when the values meet: 12 and 18 go to 12 and 6, then 6 and 6. A zero or
		// negative operand never meets, so only clearing running stops it.
		while (minimum != maximum) {
			if (!running) return new Result(2);
			
			if (minimum > maximum) {
				minimum -= maximum;
			} else {
				maximum -= minimum;
			}
		}
		
		return new Result(new Complex(minimum));
	}

  // Numeric routines on the parsed expression: adaptive quadrature and iterative zero finding.
  /**
   * Splits the range, integrates both halves and refines recursively until their sum agrees with
   * the previous estimate; the tolerance is quartered at each of up to 20 levels.
   */
  public Result integrateSubdivided(int start, int end, Complex lo, Complex hi, Complex answer, double degree, int depth) {
    // Polled once per call, so a cancel ends the recursion at the next subdivision.
    if (!running)
      return new Result(2);

    // EPS sets acceptance at 200 times degree, and UND sets the pendingReset threshold at 1000
    // times degree. MAXD is the depth at which splitting stops.
    final int MAXD = 20;
    final double EPS = 200;
    final double UND = 1000;

    // integrateRange moves an infinite lower end to the upper side before calling here. An
    // infinite lower end still returns status 1 with value 0.
    if (Double.isInfinite(lo.real)) {
      Result r = new Result(1);
      r.value = new Complex(0.0);
      return r;
    }
    Complex av;

    if (Double.isInfinite(hi.real)) {
      double x0 = Math.abs(lo.real);
      // The negated test also rejects a NaN start; status -1 makes findRoot stop
      // retrying.
      if (!(x0 <= 100000)) {
        Result r = new Result(-1);
        r.value = new Complex(0.0);
        return r;
      }
      // pick a finite split point towards the infinite end
      if (2 * x0 < 1) {
        // E.g. |lo.real| 0.25 splits at exp(0.5) ≈ 1.65, and |lo.real| 1 at e² ≈ 7.39; the split keeps
        // lo.imag.
        x0 = Math.exp(2 * x0);
      } else {
        x0 = Math.E * Math.E * x0;
      }
      // The split point follows the sign of the infinite end, so lo = 1 and hi = −∞ split at
      // −7.39.
      if (hi.real > 0) {
        av = new Complex(x0, lo.imag);
      } else {
        av = new Complex(-x0, lo.imag);
      }

    } else {
      av = new Complex((lo.real + hi.real) / 2, (lo.imag + hi.imag) / 2);
    }
    // Each half gets its own 15-point estimate, which becomes that half's answer if it is split
    // further. On the infinite side, later levels move the split further out.
    Complex llo = gaussSegment(start, end, lo, av);
    Complex hhi = gaussSegment(start, end, av, hi);
    Complex ttt = new Complex(0.0);

    // An invalid half is left out of the sum rather than poisoning it.
    if (llo.isValid()) {
      ttt = Complex.add(ttt, llo);
    }
    if (hhi.isValid()) {
      ttt = Complex.add(ttt, hhi);
    }
    // answer is the parent's estimate for the whole range, so t measures how much splitting
    // changed it.
    Complex t = Complex.subtract(answer, ttt);

    // Written negated so a NaN or infinite difference counts as unconverged.
    if (!(t.isFinite() && t.norm() < EPS * degree)) {
      // not converged: split further unless the depth limit is reached
      if (depth >= MAXD) {
        Result r = new Result(ttt);
        // Only raised once, and only for a large error left at the depth limit.
        if (!pendingReset) {
          if (t.abs() > UND * degree) {
            pendingReset = true;
          }
        }
        return r;
      }
      // degree is a parameter, so the quartered value reaches only this call's children.
      degree /= 4.0;
      // Statuses from deeper levels are dropped; only their values are summed.
      Complex ttl = integrateSubdivided(start, end, lo, av, llo, degree, depth + 1).value;
      Complex ttr = integrateSubdivided(start, end, av, hi, hhi, degree, depth + 1).value;
      return new Result(Complex.add(ttl, ttr));
    }
    return new Result(ttt);
  }

  /**
   * Searches for a zero of the text from pos1 to pos2, starting at x0. It takes one Newton step
   * and then secant steps on f/f′, damped by rate. Each pass restarts from x0 with a smaller rate
   * and more steps allowed.
   */
  public Result findRoot(int pos1, int pos2, Complex x0) {
    // rate runs 1, 0.7, 0.49 and so on down to 0.0576, nine passes in all.
    double rate = 1;

    for (; rate > 1 / 20.0; rate *= 0.7) {
      if (!running)
        return new Result(2);

      // Each pass allows more steps: 1500 at rate 1, 6250 at the last rate, 0.0576.
      final int MAXN = (int) Math.round(1500 / Math.sqrt(rate));

      Result poss = parseRange(pos1, pos2, x0);
      if (!poss.isError()) {
        // first Newton step from the starting point
        Complex t = Complex.divide(poss.value, derivative(pos1, pos2, x0).value);
        // A NaN Newton step, such as 0/0, rejects x0 for this pass.
        if (t.isNaN()) {
          poss = new Result(1);
          poss.value.message = "无效的初始值";
        } else {
          Complex x1 = x0;
          Complex x = Complex.subtract(x0, t);
          Complex f = parseRange(pos1, pos2, x).value;
          // If both the first step and the value after it are below 1e-20, x0 − t is accepted at
          // once without iterating.
          if (t.norm() < 1E-20 && f.norm() < 1E-20) {
            poss = new Result(x);
          } else {
            // The Newton step t doubles as the difference step for the derivative at the new
            // point.
            Complex s = Complex.divide(f, richardsonDerivative(pos1, pos2, x, t).value);
            if (!s.isNaN()) {
              poss = new Result(0);
              ArrayList<Complex> res = new ArrayList<>();
              final double MAX = 1e200;
              double min = MAX;
              int iter = 0;
              // errpos counts steps in a row without a smaller step. m2 is the index in res of the
              // smallest step so far, and -1 until one is found.
              int errpos = 0, m2 = -1;
              while (iter <= MAXN) {
                if (!running) {
                  poss = new Result(2);
                  break;
                }
                // secant step on the Newton ratio
                Complex y = Complex.subtract(x, Complex.divide(
                    Complex.multiply(Complex.subtract(x, x1), s),
                    Complex.subtract(s, t)));
                // The secant update on s = f/f′ uses the last two points and their ratios: t
                // belongs to x1 and s to x.
                t = s;
                double re;
                double im;
                // Damps the step from x to y by the real factor rate; the 0.0 terms make this a
                // product with rate+0i.
                Complex xn = new Complex(x.real + (re = y.real - x.real) * rate - (im = y.imag - x.imag) * 0.0,
                    x.imag + im * rate + re * 0.0);
                // m is the length of the damped step. Step 0 is stored but not compared, so min
                // starts from step 1.
                double m = Complex.subtract(x, xn).norm();
                res.add(xn);
                if (iter > 0) {
                  if (m < min) {
                    errpos = 0;
                    min = m;
                    m2 = iter;
                  } else {
                    ++errpos;
                  }
                  // Gives up after an invalid point or 20 steps in a row without a smaller step.
                  if (!xn.isValid() || errpos > 20) {
                    // take the point with the smallest step seen so far
                    Complex best = m2 < 0 ? xn : res.get(m2);
                    // Otherwise poss stays status 0, and the next smaller rate is tried.
                    if (!(min > 1e-20) && !(f.norm() > 1e-18)) {
                      poss = new Result(best);
                    }
                    break;
                  }
                }
                // f and s are refreshed for the new point. derivative may set diverged while doing
                // so.
                f = parseRange(pos1, pos2, xn).value;
                s = Complex.divide(f, derivative(pos1, pos2, xn).value);
                if (!s.isNaN()) {
                  ++iter;
                  x1 = x;
                  x = xn;
                  continue;
                }
                // The message is set only on the first pass.
                if (rate == 1) {
                  poss = new Result(1);
                  poss.value.message = "无效的迭代器，某些情况下函数失效";
                }
                break;
              }
            } else {
              poss = new Result(1);
              poss.value.message = "无效的初始值";
            }
          }
        }
      }

      // Error results and finite results both end the search; anything else moves on to the next
      // rate.
      if (poss.isError())
        return poss;
      if (poss.value.isFinite() && !poss.value.isNaN()) {
        return poss;
      }
      // Status -1 stops retrying and falls through to the failure message.
      if (poss.status == -1)
        break;
    }

    Result poss = new Result(1);
    // The message quotes the searched text from pos1 to pos2.
    poss.value.message = "寻找函数零点 " + expression.substring(pos1, pos2 + 1) + " 失败";
    return poss;
  }

    // Numerical routines of the expression evaluator: Gauss-Legendre quadrature over a segment,
    // limits approached along a direction and the derivative by central difference.
    public Result limitAlong(int offset, int length, Complex point, Complex epsilon) {
        // A zero or non-finite direction cannot be scaled to unit length, since the step divides
        // by its modulus.
        if ((epsilon.real == 0.0 && epsilon.imag == 0.0) || !epsilon.isFinite()) {
            Result res0 = new Result(1);
            res0.value.message = "无效的方向值";
            return res0;
        }
        ArrayList<Complex> imaginaryResults = new ArrayList<>();
        double minDistance = 1.0E200;
        int bestIndex = -1;
        // Steps are normalised, so only the angle of epsilon matters; 3 and 1 give the same
        // samples.
        double epsilonAbs = epsilon.abs();
        double r = 0.1;
        int notBetterCount = 0;
        int j = 0;
        // Approach the point along the direction with shrinking steps until successive values stop converging
        while (r >= 1.0E-10) {
            // Steps run along the unit direction with lengths 0.1, 0.09, 0.081 and so on. The loop
            // stops below 1e-10, after about 200 steps, or after 21 steps in a row with no smaller
            // gap.
            Result res = limit(offset, length, point, new Complex((epsilon.real / epsilonAbs) * r, (epsilon.imag / epsilonAbs) * r));
            // One failed sample fails the whole limit, reported with the not-found message instead
            // of the sample's own.
            if (res.isError()) {
                res = new Result(1);
                res.value.message = "未找到极限";
                return res;
            }
            Complex section = res.value;
            if (j > 0) {
                // Gap between this value and the previous one. bestIndex marks the later sample of
                // the smallest gap so far.
                double distance = Complex.subtract(section, imaginaryResults.get(j - 1)).abs();
                if (distance < minDistance) {
                    minDistance = distance;
                    bestIndex = j;
                    notBetterCount = 0;
                } else {
                    notBetterCount++;
                }
                if (notBetterCount > 20) {
                    break;
                }
            }
            // Each sample is stored after its comparison, so get(j − 1) is always the previous
            // one.
            imaginaryResults.add(section);
            j++;
            r *= 0.9;
        }
        // This branch is taken when there were fewer than two samples or no gap compared as
        // smaller, for example when every gap is NaN.
        if (bestIndex < 1) {
            Result res2 = new Result(1);
            res2.value.message = "函数在给定点上可能没有收敛";
            return res2;
        }
        // The earlier sample of the closest pair is the result, accepted only if the gap is at
        // most 1e-5.
        Complex section2 = imaginaryResults.get(bestIndex - 1);
        if (minDistance > 1.0E-5d) {
            Result res3 = new Result(1);
            res3.value.message = "函数在给定点上可能没有收敛";
            return res3;
        }
        return new Result(section2);
    }

    /**
     * Only the angle of direction matters, so i and 2i give the same result, the derivative along
     * that line.
     */
    public Result directionalDerivative(int offset, int length, Complex point, Complex direction) {
        if ((direction.real == 0.0 && direction.imag == 0.0) || !direction.isFinite()) {
            Result res0 = new Result(1);
            res0.value.message = "无效的方向值";
            return res0;
        }
        double directionAbs = direction.abs();
        // The step has length 1e-5 along the unit direction.
        Result res = richardsonDerivative(offset, length, point, new Complex((direction.real / directionAbs) * 1.0E-5, (direction.imag / directionAbs) * 1.0E-5));
        if (res.isError()) {
            return res;
        }
        // A successful result is rewrapped with its value only.
        return new Result(res.value);
    }

    // 15-point Gauss-Legendre rule over the segment from a to b
    public Complex gaussSegment(int offset, int length, Complex a, Complex b) {
        // Half the segment as a complex number. A node t maps to cMid + t * half.
        double rMid = (b.real - a.real) / 2.0;
        double iMid = (b.imag - a.imag) / 2.0;
        Complex cMid = new Complex((a.real + b.real) / 2.0, (a.imag + b.imag) / 2.0);
        // fOuter holds the nodes on b's side of the midpoint and fInner their mirror images on a's
        // side. Both arrays are then overwritten with function values.
        Complex[] fOuter = new Complex[7];
        Complex[] fInner = new Complex[7];
        for (int i = 0; i < 7; i++) {
            fOuter[i] = new Complex((GAUSS_NODES[i + 1] * rMid) + cMid.real, (GAUSS_NODES[i + 1] * iMid) + cMid.imag);
            fInner[i] = new Complex(cMid.real - (GAUSS_NODES[i + 1] * rMid), cMid.imag - (GAUSS_NODES[i + 1] * iMid));
        }
        Complex g0 = parseRange(offset, length, cMid).value;
        // The midpoint takes weight GAUSS_WEIGHTS[0], and each mirrored pair shares the weight at
        // the same index. The weights add up to 2, so f = 1 from 0 to 2 gives 2 · rMid = 2.
        Complex sum2 = new Complex(g0.real * GAUSS_WEIGHTS[0], g0.imag * GAUSS_WEIGHTS[0]);
        for (int i2 = 0; i2 < 7; i2++) {
            fOuter[i2] = parseRange(offset, length, fOuter[i2]).value;
            fInner[i2] = parseRange(offset, length, fInner[i2]).value;
            sum2 = new Complex(sum2.real + ((fOuter[i2].real + fInner[i2].real) * GAUSS_WEIGHTS[i2 + 1]), sum2.imag + ((fOuter[i2].imag + fInner[i2].imag) * GAUSS_WEIGHTS[i2 + 1]));
        }
        // The weighted sum is multiplied by the complex half-length (rMid + i*iMid), which scales
        // the rule from [-1, 1] to the segment.
        return new Complex((sum2.real * rMid) - (sum2.imag * iMid), (sum2.imag * rMid) + (sum2.real * iMid));
    }

    // Central difference: (f(a + b) - f(a - b)) / (2b)
    public Result centralDifference(int offset, int length, Complex a, Complex b) {
        // f(a − b) is evaluated first because the real check below needs it.
        Result fL = parseRange(offset, length, Complex.subtract(a, b));
        if (fL.isError()) {
            return fL;
        }
        // A non-real value at a - b returns Result(-1) before f(a + b) is evaluated.
        if (!fL.value.isReal()) {
            return new Result(-1);
        }
        Result fR = parseRange(offset, length, Complex.add(a, b));
        if (fR.isError()) {
            return fR;
        }
        // For f = x² at 3 with step 0.001, (9.006001 − 8.994001) / 0.002 = 6.
        return new Result(Complex.divide(Complex.subtract(fR.value, fL.value), new Complex(b.real * 2.0, b.imag * 2.0)));
    }

    /**
     * Exact factorial of a real argument, computed one decimal digit at a time
     * (least significant digit first).
     */
    public final Result factorial(Complex var) {
        if (var.imag != 0) {
            return new Result(3);
        } else {
            // The cast truncates toward zero, so 5.7 is treated as 5; a negative value skips every
            // loop and yields "1".
            int n = (int) var.real;
            // Inputs of 100 and above return status 4 without computing.
            if (n >= 100) {
                return new Result(4);
            } else {
                // The digit array gets 1 + n(n+1)/2 slots, a bound on the digit count of n!; for n
                // = 5 that is 16 slots for the 3 digits of 120.
                double f = 0.0;

                for (int d = 1; d <= n; ++d) {
                    // Clearing the volatile running flag from another thread cancels the work with
                    // code 2.
                    if (!this.running) {
                        return new Result(2);
                    }

                    f += (double) d;
                }

                f += 1.0;
                int size = (int) f;
                int[] list = new int[size];
                // The product starts at 1. For n of 0 or 1 the multiply loop never runs, and the
                // output is "1".
                list[0] = 1;
                int k = 0;

                // Each round multiplies the stored number by i digit by digit, then carries
                // upward.
                for (int i = 2; i <= n; ++i) {
                    int j;
                    // find the last non-zero digit
                    for (j = size - 1; j >= 0; --j) {
                        if (list[j] != 0) {
                            k = j;
                            break;
                        }
                    }

                    // multiply everything up to k by i
                    for (j = 0; j <= k; ++j) {
                        if (!this.running) {
                            return new Result(2);
                        }

                        // A digit is at most 9 and i at most 99, so each product stays under 900
                        // and cannot overflow an int.
                        list[j] *= i;
                    }

                    // carry over the carry
                    int quo = 0, rem;

                    // Example, 24 × 5: the digits 4 and 2 become 20 and 10. Slot 0 keeps 0 and
                    // carries 2, slot 1 becomes 12, and the top-digit branch spreads that into 2
                    // and a new 1, giving 120.
                    for (j = 0; j <= k; ++j) {
                        list[j] += quo;

                        if (list[j] <= 9) {
                            quo = 0;
                        } else if (list[j] > 9 && j < k) {
                            rem = list[j] % 10;
                            quo = list[j] / 10;
                            list[j] = rem;
                        } else if (list[j] > 9 && j >= k) {
                            // At the top digit the whole remaining carry goes into new higher
                            // slots, and the size bound leaves room for them.
                            while (list[j] > 9) {
                                rem = list[j] % 10;
                                quo = list[j] / 10;
                                list[j] = rem;
                                ++j;
                                list[j] = quo;
                            }
                        }
                    }
                }

                // Digits are stored least significant first, so output runs from the highest
                // non-zero slot down to slot 0.
                for (int j = size - 1; j >= 0; --j) {
                    if (list[j] != 0) {
                        k = j;
                        break;
                    }
                }

                StringBuffer buf = new StringBuffer();

                for (int j = k; j >= 0; --j) {
                    if (!this.running) {
                        return new Result(2);
                    }

                    buf.append(list[j]);
                }

                // The digit string goes through Complex(String), which parses it with
                // Double.parseDouble.
                return new Result(new Complex(buf.toString()));
            }
        }
    }

    /**
     * Richardson extrapolation: evaluates with the given step and with the doubled step,
     * then combines them as (4 * R(h) - R(2h)) / 3.
     */
    public Result richardsonDerivative(int start, int end, Complex startVal, Complex endVal) {
        // startVal is the point and endVal the step h, which may be complex.
        Result nextCommaResult = centralDifference(start, end, startVal, endVal);

        // R(h)
        if (nextCommaResult.isError()) {
            return nextCommaResult;
        } else if (!nextCommaResult.value.isValid()) {
            // A value with a NaN part from R(h) returns status -1 before R(2h) is evaluated.
            return new Result(-1);
        }

        Complex firstSum;
        firstSum = nextCommaResult.value;

        // R(2h)
        nextCommaResult = centralDifference(start, end, startVal, new Complex(endVal.real * 2.0, endVal.imag * 2.0));

        if (nextCommaResult.isError()) {
            return nextCommaResult;
        }

        // For example, R(h) = 1.0 and R(2h) = 1.3 combine to (4.0 - 1.3) / 3 = 0.9.
        firstSum = new Complex(firstSum.real * 4.0 - nextCommaResult.value.real,
                firstSum.imag * 4.0 - nextCommaResult.value.imag);
        firstSum = Complex.divide(firstSum, new Complex(3.0));

        return new Result(firstSum);
    }

    /**
     * Holds the end index of a cached range together with its kind, split index and value.
     */
    public class Edge {
        public int end;
        /**
         * One of the kinds listed at parseRange's cache switch.
         */
        public int kind;
        public int splitIndex; // -1 for segments added with a value
        public Complex value;

        public Edge(int end, int kind, int splitIndex, Complex complex) {
            this.end = end;
            this.kind = kind;
            this.splitIndex = splitIndex;
            this.value = complex;
        }
    }

    // 表达式求值器：将表达式字符串解析并计算为复数结果
    // 递归解析表达式的子范围 [start, end]
    public Result parseRange(int start, int end, Complex context) {
        // 检查是否已被取消
        if (!running) {
            // Checked on every recursive call, so clearing running from another thread stops
            // evaluation at the next call with Result(2).
            return new Result(2);
        }
        // 空表达式检查
        else if (start > end) {
            // This also covers an empty expression, since evaluate then passes end = -1 and the
            // check runs before segmentLists is indexed. It also covers an operator with nothing
            // on one side.
            Result error = new Result(1);
            error.value.message = "表达式语法错误";
            return error;
        }
        // 尝试从缓存获取结果
        SegmentList segList = segmentLists[start];
        Edge cached = null;

        // The first entry with a matching end wins; entries are only ever appended.
        for (int i = 0; i < segList.segments.size(); ++i) {
            Edge e = segList.segments.get(i);
            if (e.end == end) {
                cached = e;
                break;
            }
        }

        if (cached != null) {
            // Kinds: 0 number, 10 constant, 1 add, 2 unary plus, 3 subtract, 4 negate, 5 multiply,
            // 6 divide, 7 implicit multiply, 8 power, 9 square root, 11 function call, 13
            // brackets. Splits re-run parseRange on their operands, so only kinds 0 and 10 hold a
            // final value.
            switch (cached.kind) {
                case 0:
                case 10:
                    return new Result(cached.value);
                // Replaying a split re-parses both operands with the current context. Parts that
                // depend on x are recomputed, while the split itself is reused.
                case 1: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    Result rightEdge = this.parseRange(cached.splitIndex + 1, end, context);
                    return new Result(Complex.add(leftEdge.value, rightEdge.value));
                }
                case 2:
                    return this.parseRange(start + 1, end, context);
                case 3: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    Result rightEdge = this.parseRange(cached.splitIndex + 1, end, context);
                    return new Result(Complex.subtract(leftEdge.value, rightEdge.value));
                }
                case 4: {
                    Result leftEdge = this.parseRange(start + 1, end, context);
                    return new Result(Complex.negate(leftEdge.value));
                }
                case 5: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    Result rightEdge = this.parseRange(cached.splitIndex + 1, end, context);
                    return new Result(Complex.multiply(leftEdge.value, rightEdge.value));
                }
                case 6: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    Result rightEdge = this.parseRange(cached.splitIndex + 1, end, context);
                    return new Result(Complex.divide(leftEdge.value, rightEdge.value));
                }
                case 7: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    // Implicit multiplication: the right factor begins at the split position
                    // itself, unlike the other binary kinds.
                    Result rightEdge = this.parseRange(cached.splitIndex, end, context);
                    return new Result(Complex.multiply(leftEdge.value, rightEdge.value));
                }
                case 8: {
                    Result leftEdge = this.parseRange(start, cached.splitIndex - 1, context);
                    Result rightEdge = this.parseRange(cached.splitIndex + 1, end, context);
                    return new Result(Complex.pow(leftEdge.value, rightEdge.value));
                }
                case 9: {
                    Result leftEdge = this.parseRange(start + 1, end, context);
                    return new Result(Complex.sqrt(leftEdge.value));
                }
                // evaluateFunction keeps its own name-lookup cache in functionIndexCache.
                case 11:
                    return this.evaluateFunction(start, end, context);
                case 13:
                    return this.parseRange(start + 1, end - 1, context);
                // Kinds with no case here, such as 14 for factorial, fall through and the range is
                // parsed again from scratch.
                default:
                break;

            }

        }

        // 提取当前子范围的表达式字符串
        String expr = this.expression.substring(start, end + 1);
        // 变量 x
        if (expr.equals("x") && (context.isFinite() || context.isUnbounded())) {
            // "x" yields the context only when it is finite or unbounded; otherwise the text
            // goes on to the number and operator rules.
            return new Result(context);
        }
        else if (expr.equals("reg")) {
            return new Result(register);
        } else if (this.expression.charAt(start) != ' ' && this.expression.charAt(start) != '\n' && this.expression.charAt(start) != '\r') {
            if (this.expression.charAt(end) != ' ' && this.expression.charAt(end) != '\n' && this.expression.charAt(end) != '\r') {
                // 解析数学常量
Complex value = null;
if (expr.equals("e")) {
    value = Complex.E;
} else if (expr.equals("π")) {
    value = Complex.PI;
} else if (expr.equals("i")) {
    value = Complex.I;
} else if (expr.equals("∞")) {
    value = Complex.INFINITY;
} else if (expr.equals("°")) {
    value = new Complex(Math.PI / 180.0D);    // 度→弧度（×π/180）
} else if (expr.equals("%")) {
    value = new Complex(0.01D);               // 百分号（×0.01）
} else {
    // The map is filled once into the shared AppUtils.constants and matched against the whole
    // range text before any splitting, so multi-letter names such as "me" or "ans" match as a
    // whole. Values are kept as text and converted on every lookup.
    if (AppUtils.constants == null) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ans",    "0");                   // 上一次答案
        map.put("h",      "6.62606876E-34");      // 普朗克常数 h
        map.put("\u045b", "1.0545718E-34");       // 约化普朗克常数 ℏ
        map.put("c",      "299792458");           // 光速 c
        map.put("N",      "6.0221409E23");        // 阿伏伽德罗常数 NA
        map.put("R",      "8.3144621");           // 理想气体常数 R
        map.put("k",      "1.38064852E-23");      // 玻尔兹曼常数 k
        map.put("G",      "6.67E-11");            // 引力常数 G
        map.put("F",      "9.64853399E4");        // 法拉第常数
        map.put("γ",      "0.5772156649");        // 欧拉-马歇罗尼常数 γ
        map.put("φ",      "0.61803398875");       // 黄金分割φ (Phi)
        map.put("Φ",      "2.067833636E-15");     // 磁通量子
        map.put("me",     "9.10938188E-31");      // 电子质量
        map.put("mn",     "1.67492716E-27");      // 中子质量
        map.put("mp",     "1.67262158E-27");      // 质子质量
        map.put("K",      "2.6854520010");        // 辛钦常数 K
        map.put("false",  "0");                   // false 常量
        map.put("true",   "1");                   // true 常量
        AppUtils.constants = map;
    }

    // Each lookup matches the whole range text, so "me" is its table entry and not m times e. Text
    // not in the table leaves value null and goes on to number parsing.
    String constant = AppUtils.constants.get(expr);
    if (constant != null) {
        // Table values go through Complex(String), so each must be valid decimal text.
        value = new Complex(constant);
    }
}

                if (value != null) {
                    // Kind 10 stores the constant's value, so a repeat of this range returns it
                    // directly.
                    this.segmentLists[start].addSegment(end, 10, value);
                    return new Result(value);
                } else {
                    double parsedText; // 解析出的数值
                    try {
                        // 含 e、I、N、X、P、x、p 时不按数字解析
                        if (expr.indexOf(101) >= 0 || expr.indexOf(73) >= 0 || expr.indexOf(78) >= 0 || expr.indexOf(88) >= 0 || expr.indexOf(80) >= 0 || expr.indexOf(120) >= 0 || expr.indexOf(112) >= 0) {
                            // Double.parseDouble would otherwise accept "NaN", "Infinity", hex
                            // forms such as "0x1p3" and a lowercase e exponent. Rejecting these
                            // letters sends such text to the constant and operator rules instead,
                            // so a top-level "1e5" becomes 1·e·5 and not 100000.
                            throw new NumberFormatException();
                        }

                        try {
                            // 含 D 或 F 时不按 Double 解析
                            if (expr.indexOf(68) >= 0 || expr.indexOf(70) >= 0) {
                                // Double.parseDouble accepts a trailing D or F type suffix such as
                                // "2D", so such text goes to AppUtils.parseLenient instead.
                                throw new NumberFormatException();
                            }
                            // Plain decimal text such as 2.5 parses here, and so does 1E5, because
                            // only the lowercase e is rejected above.
                            parsedText = Double.parseDouble(expr);
                        } catch (NumberFormatException nfEx) {
                            // A NumberFormatException from AppUtils.parseLenient reaches the outer
                            // catch, which then looks for operators.
                            parsedText = AppUtils.parseLenient(expr);
                        }

                        // Kind 0 caches the parsed number. It does not depend on x, so later hits
                        // reuse it.
                        this.segmentLists[start].addSegment(end, 0, new Complex(parsedText));
                        return new Result(new Complex(parsedText));
                    } catch (NumberFormatException notNumber) {
                        int i;
                        char op;
                        int j;
                        // 从右向左查找同一层级的二元 + / -
                        for(i = end; i > start; --i) {
                            // The scan stops before start, so a sign at start is never a binary
                            // split; it is left for the unary step.
                            op = this.expression.charAt(i);
                            // Matching depth keeps the scan on this bracket level. A '(' carries
                            // the outer depth, so operators inside brackets are skipped here and
                            // split when the bracket range itself is parsed.
                            if (depth[i] == depth[start]) {
                                boolean binary;
                                if (i != 0) {
                                    char cur = this.expression.charAt(i);
                                    if (cur == '+' || cur == '-') {
                                        char prev = this.expression.charAt(i - 1);
                                        // A sign right after another operator or after the
                                        // exponent 'E' is unary or part of a number, as in "2*-3"
                                        // or "1E-5+2", so no split is made there.
                                        if ("+-*•/^√".indexOf(prev) == -1 && prev != 'E') {
                                            if (AppUtils.isLetter(prev)) {
                                                int digitsStart = j = i + 1;
                                                for (; j < this.expression.length(); ++j) {
                                                    prev = this.expression.charAt(j);
                                                    if (prev < '0' || prev > '9') {
                                                        break;
                                                    }
                                                }

                                                // After a letter, the sign counts as unary if the
                                                // digits after it run to the end of the whole
                                                // expression, not just this range. It also counts as
                                                // unary if at least one digit is followed by
                                                // something other than a letter, 'A' to 'F' or '.'.
                                                if (j == this.expression.length() || j != digitsStart
                                                        && !AppUtils.isLetter(prev)
                                                        && (prev < 'A' || prev > 'F') && prev != '.') {
                                                    binary = false;
                                                } else {
                                                    binary = true;
                                                }
                                            } else {
                                                binary = true;
                                            }
                                        } else {
                                            binary = false;
                                        }
                                    } else {
                                        binary = false;
                                    }
                                } else {
                                    binary = false;
                                }

                                if (binary) {
                                    if (op == '+') {
                                        // The split is recorded before the operands are parsed, so
                                        // a later call for the same range replays this split from
                                        // the cache without rescanning.
                                        this.segmentLists[start].addEmptySegment(end, 1, i);
                                        // The left side is parsed first, so a left error is
                                        // returned without parsing the right side.
                                        Result left = this.parseRange(start, i - 1, context);
                                        if (left.isError()) {
                                            return left;
                                        } else {
                                            Result right = this.parseRange(i + 1, end, context);
                                            if (right.isError()) {
                                                return right;
                                            } else {
                                                return new Result(Complex.add(left.value, right.value));
                                            }
                                        }
                                    }

                                    if (op == '-') {
                                        // The scan runs from the right, so the rightmost '-'
                                        // splits and subtraction is left-associative: 5-3-1 is
                                        // (5-3)-1 = 1.
                                        this.segmentLists[start].addEmptySegment(end, 3, i);
                                        Result left = this.parseRange(start, i - 1, context);
                                        if (left.isError()) {
                                            return left;
                                        } else {
                                            Result right = this.parseRange(i + 1, end, context);
                                            if (right.isError()) {
                                                return right;
                                            } else {
                                                return new Result(Complex.subtract(left.value, right.value));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Unary signs are tried only when no binary + or - was found, and before
                        // the * / and ^ passes, so "-2^2" is -(2^2) = -4.
                        if (this.expression.charAt(start) == '+') {
                            this.segmentLists[start].addEmptySegment(end, 2, -1);
                            // A leading '+' is dropped, and the rest is parsed.
                            return this.parseRange(start + 1, end, context);
                        } else if (this.expression.charAt(start) == '-') {
                            this.segmentLists[start].addEmptySegment(end, 4, -1);
                            Result next = this.parseRange(start + 1, end, context);
                            return !next.isError() ? new Result(Complex.negate(next.value)) : next;
                        } else {
                            // Second right-to-left pass for !, *, •, / and implicit
                            // multiplication, all left-associative: "8/2/2" is (8/2)/2 = 2. It
                            // runs before the ^ pass, so power binds tighter: "2*3^2" is 2*9 = 18.
                            for(i = end; i > start; --i) {
                                if (this.depth[i] == this.depth[start]) {
                                    switch (this.expression.charAt(i)) {
                                        // When '!' ends the range it is met first, so it takes the
                                        // whole left side at this level as its operand.
                                        case '!': {
                                            this.segmentLists[start].addEmptySegment(end, 14, i);
                                            Result left = this.parseRange(start, i - 1, context);
                                            if (left.isError()) {
                                                return left;
                                            }

                                            // '!' is valid only as the last character of the
                                            // range; if anything follows it at this level and was
                                            // not split off by an earlier step, the result is an
                                            // error.
                                            if (i != end) {
                                                Result error = new Result(1);
                                                error.value.message = Texts.concat("无法计算 “", expr, "”");
                                                return error;
                                            }

                                            double realPart = left.value.real;
                                            // Only the real part is tested; it must be a whole
                                            // number and not negative.
                                            if (realPart % 1.0 == 0.0D && !(realPart < 0)) {
                                                return this.factorial(left.value);
                                            }

                                            Result error = new Result(1);
                                            error.value.message = "阶乘只能作用于自然数";
                                            return error;
                                        }
                                        case '*':
                                        case '•': {
                                            // '*' and '•' are the same operation.
                                            this.segmentLists[start].addEmptySegment(end, 5, i);
                                            Result left = this.parseRange(start, i - 1, context);
                                            if (left.isError()) {
                                                return left;
                                            } else {
                                                Result right = this.parseRange(i + 1, end, context);
                                                if (right.isError()) {
                                                    return right;
                                                } else {
                                                    return new Result(Complex.multiply(left.value, right.value));
                                                }
                                            }
                                        }
                                        case '/': {
                                            this.segmentLists[start].addEmptySegment(end, 6, i);
                                            Result left = this.parseRange(start, i - 1, context);
                                            if (left.isError()) {
                                                return left;
                                            } else {
                                                Result right = this.parseRange(i + 1, end, context);
                                                if (right.isError()) {
                                                    return right;
                                                } else {
                                                    return new Result(Complex.divide(left.value, right.value));
                                                }
                                            }
                                        }
                                        default: {
                                            // 判断是否为省略乘号的隐式乘法
                                            boolean implicit;
                                            if (i != 0) {
                                                char k = this.expression.charAt(i);
                                                char m = this.expression.charAt(i - 1);
                                                // closing lists characters that end an operand,
                                                // after which a new factor may follow without an
                                                // operator.
                                                boolean closing = m == ')' || m == '∞' || m == 'π' || m == '°' || m == '!' || m == '%';
                                                boolean digit = m >= '0' && m <= '9' || m == '.';
                                                boolean letter = AppUtils.isLetter(m);
                                                boolean l = m >= 'a' && m <= 'z';
                                                // A factor directly after a digit, a closing symbol
                                                // or a letter starts a new factor. For example, "2π"
                                                // splits at 'π' and "3x" splits at 'x'.
                                                implicit = (k >= 'a' && k <= 'z' || k == '(') && (digit || closing || letter)
                                                        || (k >= '0' && k <= '9' || k == '.') && (closing || l)
                                                        || (k == '∞' || k == 'π' || k == '°' || k == '%' || k == 'Γ' || k == '√' || k == '!')
                                                        && (digit || closing || letter || l);
                                            } else {
                                                implicit = false;
                                            }

                                            if (implicit) {
                                                // The right factor starts at i itself because no
                                                // operator character lies between the two factors.
                                                this.segmentLists[start].addEmptySegment(end, 7, i);
                                                Result left = this.parseRange(start, i - 1, context);
                                                if (left.isError()) {
                                                    return left;
                                                } else {
                                                    Result right = this.parseRange(i, end, context);
                                                    if (right.isError()) {
                                                        return right;
                                                    } else {
                                                        return new Result(Complex.multiply(left.value, right.value));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Power is scanned left to right and splits at the first '^', so it is
                            // right-associative: "2^3^2" is 2^(3^2) = 512.
                            for(i = start; i <= end; ++i) {
                                if (this.depth[i] == this.depth[start] && this.expression.charAt(i) == '^') {
                                    // Kind 8 records the split, so later hits replay the same '^'
                                    // position.
                                    this.segmentLists[start].addEmptySegment(end, 8, i);
                                    Result left = this.parseRange(start, i - 1, context);
                                    if (left.isError()) {
                                        return left;
                                    } else {
                                        Result right = this.parseRange(i + 1, end, context);
                                        if (right.isError()) {
                                            return right;
                                        } else {
                                            return new Result(Complex.pow(left.value, right.value));
                                        }
                                    }
                                }
                            }

                            // All binary operators of this level are already split off, so '√'
                            // binds tightest: "√4*9" splits at '*' first, giving 2*9 = 18.
                            if (this.expression.charAt(start) == '√') {
                                // Kind 9 applies √ to the rest of the range.
                                this.segmentLists[start].addEmptySegment(end, 9, -1);
                                Result next = this.parseRange(start + 1, end, context);
                                return !next.isError() ? new Result(Complex.sqrt(next.value)) : next;
                            } else if (this.expression.charAt(end) != ')') {
                                Result error = new Result(1);
                                error.value.message = Texts.concat("无法计算 “", expr, "”");
                                return error;
                            } else if (this.expression.charAt(start) == '(') {
                                // Kind 13 strips one pair of outer brackets. (a)+(b) never gets
                                // here, because '+' splits first.
                                this.segmentLists[start].addEmptySegment(end, 13, -1);
                                return this.parseRange(start + 1, end - 1, context);
                            } else {
                                // A range ending in ')' that does not start with '(' is handed to
                                // evaluateFunction.
                                this.segmentLists[start].addEmptySegment(end, 11, -1);
                                return this.evaluateFunction(start, end, context);
                            }
                        }
                    }
                }
            } else {
                return this.parseRange(start, end - 1, context);
            }
        } else {
            return this.parseRange(start + 1, end, context);
        }
    }


    // 求值入口：从表达式开头到结尾解析
    public Result evaluate() {
        // running is set on every call, so a cancel made before evaluate starts is overwritten.
        this.running = true;
        this.pendingReset = false;
        this.diverged = false;
        // Bracket balance is checked before any cache is allocated, so an unbalanced expression
        // returns an error without parsing.
        if (this.parenCount != 0) {
            Result bracketError = new Result(1);
            bracketError.value.message = "括号不匹配";
            return bracketError;
        } else {
            // Caches are rebuilt on every call and sized to the current expression, so entries
            // never carry over from an earlier expression.
            this.functionIndexCache = new int[this.expression.length()];
            this.segmentLists = new SegmentList[this.expression.length()];

            // Both arrays are sized to the expression length, so every start index from 0 to
            // length − 1 has a list and a -1 cache slot.
            for(int i = 0; i < this.segmentLists.length; ++i) {
                this.segmentLists[i] = new SegmentList();
                this.functionIndexCache[i] = -1;
            }

            // x starts as 0 + NaN·i, which is neither finite nor unbounded. A bare x outside a
            // function that supplies a value is therefore not substituted and goes on to the other
            // rules.
            return this.parseRange(0, this.expression.length() - 1, new Complex(0.0, Double.NaN));
        }
    }
}
