package app.calc.engine.function;

import java.util.ArrayList;
import java.util.List;

/**
 * 复平面数值积分器
 *
 * 使用 15 点高斯-勒让德求积节点与权重；构造时预先分析表达式中的括号与逗号结构。
 */
public class AdaptiveIntegrator {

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
    public int[] functionIndexCache;

    // 数值状态标记
    public boolean diverged = false;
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

    public static Complex ZERO = new Complex();
    public static final Complex ONE_PLUS_ROOT2_OVER_4 = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
    public static final Complex ONE_MINUS_ROOT2_OVER_4 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
    public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2.0) + 1.0);

    /**
     * Edge 列表
     */
    public class SegmentList {
        public List<Edge> segments = new ArrayList<>();

        public void addSegment(int start, int end, Complex value) {
            segments.add(new Edge(start, end, -1, value));
        }

        public void addEmptySegment(int start, int end, int id) {
            segments.add(new Edge(start, end, id, new Complex()));
        }
    }

    public SegmentList[] segmentLists;

    public AdaptiveIntegrator(String str) {
        this.expression = str;
        // These arrays have length+1 entries, so index n is valid. The loop fills only 0..n-1.
        this.depth = new int[str.length() + 1];
        this.bucketOffsets = new int[str.length() + 1];
        this.nextComma = new int[str.length() + 1];
        this.argCount = new int[str.length() + 1];

        int n = str.length();
        int top = -1;
        parenCount = 0;
        int[] stack = new int[str.length() + 1];
        int[] lastSep = new int[str.length() + 1];

        depth[0] = 0;

        for (int i = 0; i < n; i++) {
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

            if (c == ',' && top >= 0) {
                bucketOffsets[i] = stack[top];
                argCount[stack[top]]++;
                // This links each '(' and ',' to the next separator at the same level. For
                // "g(a,b)", nextComma[1]=3, nextComma[3]=5 and argCount[1]=1.
                nextComma[lastSep[top]] = i;
                lastSep[top] = i;
            }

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
    public Result integrateCircle(int start, int end, Complex variable) {
        Complex[] values = new Complex[8];
        Complex sum = new Complex(0.0);

        for (int i = 0; i < 8; i++) {
            double angle = i * (Math.PI / 8.0);
            Complex zVal = new Complex(Math.cos(angle) * 1e-5, Math.sin(angle) * 1e-5); // 半径设置为 1e-5

            Result res = evaluateFunction(start, end, variable, zVal);
            // The first failed sample ends the whole call.
            if (res.isError()) {
                return res;
            }

            values[i] = res.value;
            sum = Complex.add(sum, values[i]);
        }

        sum.re /= 8.0;
        sum.im /= 8.0;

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
    public final Result integrateEdge(Complex from, Complex to) {
        if (from.im == 0 && to.im == 0) {
            double a = from.re;
            double b = to.re;
            Result res = gcd(from, to);
            // A status of 2 from gcd is passed on unchanged. Any other result gives a·b/gcd, so 4
            // and 6 give 12.
            if (res.status == 2) return res;
            return new Result(new Complex(a * b / res.value.re));
        }
        return new Result(3);
    }

    /**
     * 在复平面上积分两点之间的直线路径
     */
    public Result integrateRange(int start, int end, Complex from, Complex to) {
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
        Result initialRes = evaluateAt(start, end, from);
        if (initialRes.isError()) {
            return initialRes;
        }

        // 下界实部为无穷时：两端皆无穷则在虚轴上拆分，否则交换上下界并取反
        if (Double.isInfinite(from.re)) {
            if (Double.isInfinite(to.re)) {
                // A non-finite imaginary part counts as 0. For (-∞+2i, +∞+4i), the range is split
                // at 3i.
                double b = ((Complex.isFinite(from.im) ? from.im : 0) +
                        (Complex.isFinite(to.im) ? to.im : 0)) / 2.0;
                Result resFirst = integrateRange(start, end, from, new Complex(0, b));
                Result resSecond = integrateRange(start, end, new Complex(0, b), to);
                return new Result(Complex.add(resFirst.value, resSecond.value));
            } else {
                // The bounds are swapped so the recursive call has a finite lower bound. The sign
                // is flipped to undo the swap.
                Result resReverse = integrateRange(start, end, to, from);
                Complex res = resReverse.value;
                return new Result(new Complex(-res.re, -res.im));
            }
        }

        // 容差
        double tolerance = 1.0000000000000001e-16;
        Result resultWithEst = integrateAdaptive(start, end, from, to,
                estimateRange(start, end, from, to), tolerance, 0);
        return resultWithEst;
    }

}
