/*
 * Pairs one evaluation's Complex value with a status code; precision is static, so every Result
 * shares it until resetFormat restores 15.
 */
package app.calc.engine.function;

/**
 * 求值结果
 *
 * status: 0 正常（或带提示信息），1 错误（value.message 为错误信息），2 已取消，3 参数必须是实数，
 * 4 阶乘过大，-1 内部无效值（不算错误）。
 */
public class Result {

    public static final int MAX_PRECISION = 15;
    // 输出保留的小数位数
    public static int precision = MAX_PRECISION;

    public Complex value;
    public int status;

    public Result(int status) {
        this.status = status;
        this.value = new Complex();
    }

    public Result(Complex value) {
        this.value = value;
        // Status copies value.kind, so the Complex decides what isError reports.
        this.status = value.kind;
    }

    public boolean isError() {
        return status > 0;
    }

    // 恢复默认输出格式（radix 进制；只支持 10 进制）
    public static void resetFormat(int radix) {
        precision = MAX_PRECISION;
    }
}
