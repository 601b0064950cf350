package base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;
import com.telderix.app.CallShowApplication;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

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

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    // 是否为十进制数字文本
    public static boolean isNumeric(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showToast(String text) {
        Toast.makeText(CallShowApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    // 记录按时间顺序追加，显示时最新的在前
    public static <T> void sortList(List<T> list) {
        Collections.reverse(list);
    }
}
