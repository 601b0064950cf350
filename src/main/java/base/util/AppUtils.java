/*
 * Gathers static helpers the app shares, most of them thin wrappers over platform calls. Every
 * preference read and write goes through getSp, which looks up app_config from
 * CallShowApplication.getInstance() on each call. Writes use apply, so they return before the file
 * is written. The other groups check decimal text, read connectivity and package info, create
 * Koin-backed ViewModels, queue work on one background thread, and check or request the
 * permissions and dialer role the call screens rely on.
 */
package base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import app.settings.actions.BannerAds;
import app.settings.actions.AppActionsKt;
import com.telderix.app.CallShowApplication;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import org.koin.core.context.GlobalContext;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;

/**
 * 通用工具，也是应用唯一的偏好存储（文件 app_config）
 */
public class AppUtils {

    // 计算器的命名常量（名称 → 十进制文本），由求值器首次使用时填入
    public static HashMap<String, String> constants;

    // 解析十进制文本；不是数字时抛出 NumberFormatException
    public static double parseLenient(String text) {
        // BigDecimal accepts forms such as "1e3" or "-0.5" but no surrounding spaces, and a value
        // beyond the double range comes out as Infinity.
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
        // A missing key reads as 0, so it cannot be told apart from a stored 0.
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        // apply queues the disk write, but the new value is visible to the next get at once.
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
        // Accepts exactly what parseLenient accepts, so true means parseLenient will not throw. A
        // null argument throws NullPointerException instead of returning false.
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showToast(String text) {
        AppActionsKt.showToast(text);
    }

    // 记录按时间顺序追加，显示时最新的在前
    public static <T> void reverseList(List<T> list) {
        // Reverses in place and returns nothing, so the caller's own list changes; an unmodifiable
        // list throws.
        Collections.reverse(list);
    }

    // 按值的类型保存；null 删除该键
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Float and Double included, is stored as its toString text, for
            // example 1.5f as "1.5", so it reads back only through getString.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) CallShowApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no active network, which makes the result false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // owner 的 ViewModel：首次由 Koin 按 clazz 创建，之后复用同一个
    public static <T extends ViewModel> T getViewModel(ViewModelStoreOwner owner, KClass<T> clazz,
            Qualifier qualifier, Function0<ParametersHolder> parameters) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <V extends ViewModel> V create(Class<V> modelClass) {
                // modelClass is ignored and Koin is always asked for clazz, so this only works
                // while clazz is the class requested below.
                return GlobalContext.INSTANCE.get().get(clazz, qualifier, parameters);
            }
        };
        // The provider first looks in the owner's store under the Java class of clazz and calls
        // the factory only when nothing is stored there.
        return new ViewModelProvider(owner, factory).get(JvmClassMappingKt.getJavaClass(clazz));
    }

    public static String getVersionName() {
        CallShowApplication app = CallShowApplication.getInstance();
        try {
            // Returns null if the package lookup fails, so callers must handle null.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 渠道名：清单中 meta-data UMENG_CHANNEL 的值
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // diary: today as {year, month (1-12), day}
    public static int[] today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months count from 0, hence the +1.
        return new int[]{c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    // diary: the weekday of a date (month 1-12), e.g. 星期一
    public static String getWeekDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // set keeps the current time of day and, being lenient, rolls over out-of-range parts, so
        // day 32 of month 1 becomes day 1 of month 2.
        c.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the
        // seven-character string that starts with Sunday; Monday, 2, picks index 1.
        return "星期" + "日一二三四五六".charAt(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
    }

    // 铃声页（ringtones）
    private static final ExecutorService tasks = Executors.newSingleThreadExecutor();

    public static void log(String text) {
        Log.d("callshow", text);
    }

    // 广告关卡：与 BannerAds.showAd 相同，回调立即执行
    public static void showAd(android.app.Activity activity, Function0<Unit> callback) {
        BannerAds.INSTANCE.showAd(activity, callback);
    }

    // 在后台线程执行
    public static void runTask(Function0<Unit> task) {
        // Queued on the single-thread executor: tasks run one at a time in submission order, and a
        // long one delays everything after it.
        tasks.execute(task::invoke);
    }

    public static void onClick(View view, Function0<Unit> block) {
        // The lambda drops the clicked view and replaces any listener already set on it.
        view.setOnClickListener(v -> block.invoke());
    }

    // call show: the permissions it needs and the system screens that grant them
    private static final String[] CALL_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.ANSWER_PHONE_CALLS};
    private static final String[] RUNTIME_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.ANSWER_PHONE_CALLS};

    /**
     * True only if every permission in the array is granted; an empty array gives true.
     */
    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCallPermission(Context context) {
        return granted(context, CALL_PERMISSIONS);
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, AppActionsKt.storagePermissions);
    }

    public static boolean isRunningKeepCallEnabled(Context context) {
        // Requires more than hasCallPermission: storage and contacts on top of the call
        // permissions.
        return granted(context, RUNTIME_PERMISSIONS);
    }

    public static boolean hasOverlayPermission(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    public static boolean isDisplayIncomingCallVideoEnabled(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        return android.provider.Settings.System.canWrite(context);
    }

    // 默认拨号应用才会收到来电
    public static boolean isReplaceIncomingCallEnabled(Context context) {
        android.telecom.TelecomManager telecom = (android.telecom.TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // A null TelecomManager counts as not default. Comparing from the package-name side means
        // a null default dialer also gives false.
        return telecom != null && context.getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    public static void openReplaceIncomingCallSetting(android.app.Activity activity) {
        // From Android 10 (Q) the dialer role is requested through RoleManager; earlier versions
        // use the change-default-dialer intent naming this package.
        android.content.Intent intent = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                ? activity.getSystemService(android.app.role.RoleManager.class).createRequestRoleIntent(android.app.role.RoleManager.ROLE_DIALER)
                : new android.content.Intent(android.telecom.TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        .putExtra(android.telecom.TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
        // The activity's onActivityResult has to match request code 102 here, and 103 below, to
        // see the user's choice.
        activity.startActivityForResult(intent, 102);
    }

    public static void openDisplayVideoSetting(android.app.Activity activity) {
        // The package: uri opens the overlay screen for this app rather than the list of all apps.
        activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + activity.getPackageName())), 103);
    }

    // wallpapers: the download listener's toast
    public static void toast(String text) {
        showToast(text);
    }
}
