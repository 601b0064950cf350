/*
 * Top-level helpers shared by the screens: login gating and logout, toasts posted to the main
 * thread, input checks, storage-permission flows and small View extensions. Login state lives in
 * the AppUtils keys is_login, login_token and login_phone, and logout resets them together with
 * the user_data preferences. checkPermission uses all-files access on Android 11 and above when
 * given a nonzero type, and runtime permissions through RxPermissions otherwise. In both cases the
 * callback runs only once access is held.
 */
package app.settings.actions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.telderix.app.CallShowApplication
import com.mmodelf.bbendmr.LoginEvent
import com.tbruyelle.rxpermissions2.RxPermissions
import com.telderix.home.model.LoginActivity
import app.ui.dialog.PermissionDialog
import app.ui.dialog.PermissionDeniedDialog
import app.data.local.prefs.store.UserPrefs
import app.base.util.MainThread
import common.utils.AppUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern

@JvmField
val storagePermissions = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

/**
 * Returns true only when the callback ran; otherwise the login screen is opened and the callback
 * is dropped.
 */
fun FragmentActivity.checkLogin(callback: () -> Unit): Boolean {
    return if (isLoggedIn()) {
        callback()
        true
    } else {
        startActivity<LoginActivity>()
        false
    }
}

/**
 * The callback runs synchronously before this returns; loadInterstitial behaves the same.
 */
fun Activity.loadFull(callback: () -> Unit) {
    callback()
}

fun showToast(str: String) {
    // Posted to the UI thread, so this can be called from background threads.
    MainThread.runOnUiThread {
        // The application instance serves as the context, so no activity is needed.
        Toast.makeText(CallShowApplication.instance, str, Toast.LENGTH_LONG).show()
    }
}


/**
 * Accepts 11 digits starting with 1 and a second digit of 3–9, e.g. "13812345678". A null input
 * makes the matcher throw, which is caught and gives false.
 */
fun isValidPhone(mobile: String?): Boolean {
    return try {
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher = pattern.matcher(mobile)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}

fun isLoggedIn(): Boolean {
    // In this file only logout writes this flag, setting it to false.
    return AppUtils.getBoolean("is_login")
}

//是否包含汉字或N
fun containsChineseOrN(text: String?): Boolean {
    // The range covers the basic CJK Unified Ideographs block, so "Call 北京" gives true and "abc"
    // gives false.
    val chineseRegex = Pattern.compile("[\u4e00-\u9fa5]")
    val matcher = chineseRegex.matcher(text)
    // The pattern is found anywhere in the text; only an uppercase N counts, not n.
    return matcher.find() || text!!.contains("N")
}

fun logout(activity: Activity?) {
    AppUtils.put("login_token", null)
    // The event is posted before is_login is reset below, so a subscriber that runs during post
    // still sees isLoggedIn as true.
    EventBus.getDefault().post(LoginEvent(-1))

    if (UserPrefs.instance == null) {
        UserPrefs.instance = UserPrefs(CallShowApplication.instance)
    }
    // The instance is created first if absent so clearing never runs on null; commit writes
    // synchronously.
    UserPrefs.instance.prefs.edit().clear().commit()

    AppUtils.put("is_login", false)
    AppUtils.put("login_token", "")
    AppUtils.put("login_phone", "")

    // The toast tells the user the sign-in has expired and asks them to sign in again.
    AppUtils.showToast("登录失效，请重新登录")
    // The login screen opens last, after every sign-in key has been cleared.
    activity!!.startActivity<LoginActivity>()
}

fun isNotLoggedInError(code: Int, msg: String): Boolean {
    // Only code 501 with exactly this message counts as not logged in.
    if (code == 501 && msg.isNotEmpty()) {
        // For example, (501, "请先登录") gives true, while (501, "") and (401, "请先登录") give false.
        return msg == "请先登录"
    }
    return false
}

fun Activity.loadNative(viewGroup: ViewGroup) {
}

fun Activity.loadInterstitial(callback: () -> Unit) {
    callback()
}

fun checkStorageAccess(callback: () -> Unit) {
    // Below Android 11 the callback runs without any check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            // The callback is dropped with only a toast; unlike checkPermission, no settings
            // screen is offered.
            AppUtils.showToast("无法使用文件权限")
            return
        }
    }
    callback()
}

//是否拥有权限
fun hasPermissions(vararg permissions: String): Boolean {
    // With no permissions passed, all() gives true.
    return permissions.all {
        // Checked against the application context, so no activity is needed; a single ungranted
        // permission makes the result false.
        ContextCompat.checkSelfPermission(CallShowApplication.instance, it) ==
            PackageManager.PERMISSION_GRANTED
    }
}

//申请权限
fun FragmentActivity.checkPermission(type: Int, permissions: Array<String>, callback: () -> Unit) {
    // Any nonzero type is also the request code for the settings screen; returning from it does
    // not call the callback here.
    if (type != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On this path the permissions array is never read: only all-files access counts, and when
        // it is held the callback runs at once without a dialog.
        if (Environment.isExternalStorageManager()) {
            callback()
        } else {
            val permissionDialog = PermissionDialog(this, 1)
            permissionDialog.callback = object : PermissionDialog.Callback {
                override fun onConfirm() {
                    // The settings screen reports back through the activity's onActivityResult
                    // with type as the request code.
                    this@checkPermission.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), type)
                }
            }
            permissionDialog.show()
        }
        return
    } else if (hasPermissions(*permissions)) {
        // Reached when type is 0 or the device is below Android 11; for example, type 3 on Android
        // 10 still takes the runtime-permission path.
        callback()
    } else {
        val permissionDialog = PermissionDialog(this, 1)
        permissionDialog.callback = object : PermissionDialog.Callback {
            @SuppressLint("CheckResult")
            override fun onConfirm() {
                // RxPermissions is created only after the user confirms the explaining dialog, so
                // the system prompt comes after it.
                val rxPermissions = RxPermissions(this@checkPermission)
                // The answers are joined, so the callback runs once when all are granted, and any
                // denial shows the list once.
                rxPermissions.requestEach(*permissions).all { it.granted }
                    .subscribe(object : Consumer<Any?> {
                        override fun accept(granted: Any?) {
                            // all() emits one Boolean, which arrives typed as Any? and is cast
                            // back here.
                            if (granted as Boolean) {
                                callback()
                            } else {
                                val deniedDialog = PermissionDeniedDialog(this@checkPermission, 1)
                                deniedDialog.callback = object : PermissionDeniedDialog.Callback {}
                                deniedDialog.show()
                            }
                        }
                    })
            }
        }
        permissionDialog.show()
    }
}

fun View.getColorValue(colorRes: Int): Int {
    // Resolved through the view's own context, so theme-dependent colors follow that view's theme.
    return ContextCompat.getColor(this.context, colorRes)
}

/**
 * Generic over the view type, so the block receives the concrete view without a cast at the call
 * site; ClickHelper.setClick goes through here.
 */
fun <T : View> T.setOnClick(block: (T) -> Unit) { // 泛型 View 支持
    setOnClickListener {
        // The listener receives the view it was set on, so the cast to T holds.
        block(it as T)
    }
}
