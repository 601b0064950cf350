package app.calc.engine.function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.lang.text.Texts;
import base.util.AppUtils;

// 表达式求值器：将表达式字符串解析并计算为复数结果

public class CacheCallback {
    // 常量：(1 - √2) / 4
    public static final Complex ONE_MINUS_ROOT2_OVER_4 = new Complex((1 - Math.sqrt(2)) / 4);
    // 常量：√2 + 1
    public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2) + 1);
    // reg 对应的值
    public static Complex ZERO = new Complex();
    public volatile boolean running; // 当前是否正在求值，为 false 时中止解析
    public SegmentList[] segmentLists; // 每个起始位置对应的解析缓存
    public int[] functionIndexCache; // 每个位置初始为 -1
    public boolean diverged = false;
    public boolean pendingReset = false;
    public String expression; // 待求值表达式
    public int[] charPositions; // 用于判断两个位置是否处于同一层级
    /**
     * evaluate refuses to parse unless this is zero.
     */
    public int parenCount;

    /**
     * Cache entries for ranges that begin at one position. Each Edge holds the range end, the
     * kind, the split index (-1 if none) and a value.
     */
    public class SegmentList {
        public List<Edge> segments = new ArrayList<>(); // 缓存的解析记录

        // 添加一条带值的记录
        public void addSegment(int end, int type, Complex value) {
            segments.add(new Edge(end, type, -1, value));
        }

        // 添加一条运算记录（带分割位置，值为空）
        public void addEmptySegment(int end, int type, int splitPos) {
            segments.add(new Edge(end, type, splitPos, new Complex()));
        }
    }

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
                    return new Result(Complex.power(leftEdge.value, rightEdge.value));
                }
                case 9: {
                    Result leftEdge = this.parseRange(start + 1, end, context);
                    return new Result(Complex.sqrt(leftEdge.value));
                }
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
        if (expr.equals("x") && (context.isPending() || context.isDiverged())) {
            // "x" yields the context only when it reports pending or diverged; otherwise the text
            // goes on to the number and operator rules.
            return new Result(context);
        }
        else if (expr.equals("reg")) {
            return new Result(ZERO);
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

    String constant = AppUtils.constants.get(expr);
    if (constant != null) {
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
                            parsedText = Double.parseDouble(expr);
                        } catch (NumberFormatException nfEx) {
                            // A NumberFormatException from AppUtils.parseLenient reaches the outer
                            // catch, which then looks for operators.
                            parsedText = AppUtils.parseLenient(expr);
                        }

                        this.segmentLists[start].addSegment(end, 0, new Complex(parsedText));
                        return new Result(new Complex(parsedText));
                    } catch (NumberFormatException notNumber) {
                        int i;
                        char op;
                        int j;
                        // 从右向左查找同一层级的二元 + / -
                        for(i = end; i > start; --i) {
                            op = this.expression.charAt(i);
                            if (charPositions[i] == charPositions[start]) {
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
                                if (this.charPositions[i] == this.charPositions[start]) {
                                    switch (this.expression.charAt(i)) {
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
                                if (this.charPositions[i] == this.charPositions[start] && this.expression.charAt(i) == '^') {
                                    this.segmentLists[start].addEmptySegment(end, 8, i);
                                    Result left = this.parseRange(start, i - 1, context);
                                    if (left.isError()) {
                                        return left;
                                    } else {
                                        Result right = this.parseRange(i + 1, end, context);
                                        if (right.isError()) {
                                            return right;
                                        } else {
                                            return new Result(Complex.power(left.value, right.value));
                                        }
                                    }
                                }
                            }

                            // All binary operators of this level are already split off, so '√'
                            // binds tightest: "√4*9" splits at '*' first, giving 2*9 = 18.
                            if (this.expression.charAt(start) == '√') {
                                this.segmentLists[start].addEmptySegment(end, 9, -1);
                                Result next = this.parseRange(start + 1, end, context);
                                return !next.isError() ? new Result(Complex.sqrt(next.value)) : next;
                            } else if (this.expression.charAt(end) != ')') {
                                Result error = new Result(1);
                                error.value.message = Texts.concat("无法计算 “", expr, "”");
                                return error;
                            } else if (this.expression.charAt(start) == '(') {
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
            this.segmentLists = new CacheCallback.SegmentList[this.expression.length()];

            for(int i = 0; i < this.segmentLists.length; ++i) {
                this.segmentLists[i] = new SegmentList();
                this.functionIndexCache[i] = -1;
            }

            return this.parseRange(0, this.expression.length() - 1, new Complex(0.0, Double.NaN));
        }
    }
}
