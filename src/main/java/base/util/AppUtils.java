package base.util;

import android.content.Context;
import android.content.SharedPreferences;
import com.telderix.app.CallShowApplication;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 通用工具，也是应用唯一的偏好存储（文件 app_config）
 */
public class AppUtils {

    // 计算器的命名常量（名称 → 十进制文本），由求值器首次使用时填入
    public static HashMap<String, String> constants;

    // 解析十进制文本；不是数字时抛出 NumberFormatException
    public static double parseLenient(String text) {
        return new BigDecimal(text).doubleValue();
    }

    // ASCII 大写字母
    public static boolean isLetter(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static SharedPreferences getSp() {
        return CallShowApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }
}
