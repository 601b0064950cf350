/*
 * Shows the settings screen with a version label, cache size, push toggle, and rows that open the
 * agreement, about and feedback pages, check for updates, clear the cache or clear user data.
 * initData wires the rows; the update row sends a request through MainViewModel, and the
 * mainResult observer set in initView compares versions and shows UpdateDialog or an up-to-date
 * toast. Both data-clearing rows end by posting clearDataTask on the main-thread handler with a 3
 * second delay. The task resets stored preferences, trims the viewing history, clears UserPrefs,
 * deletes the callshow folder through deleteDirectory when write permission is granted, and clears
 * ActivityStack.
 */
package com.telderix.home.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.callshow.cache.CallShowMediaCache
import app.common.utils.ClickHelper
import app.common.utils.CacheUtils
import app.util.view.ViewUtils
import app.data.local.prefs.store.UserPrefs
import app.privacy.agreement.AgreementUtils
import app.ui.dialog.ClearDataDialog
import app.ui.dialog.UpdateDialog
import app.ui.dialog.PrivacyRevokeDialog
import app.ui.dialog.ClearCacheDialog
import base.utils.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telderix.app.CallShowApplication
import com.app.viewmodel.BaseViewModel
import com.app.viewmodel.MainViewModel
import com.model.bean.VideoListResponse
import com.model.bean.UpdateInfo
import com.model.bean.UpdateRequest
import com.mmodelf.bbendmr.VersionConfig
import com.quanenia.ikkkle.base.BaseVmActivity
import com.quanenia.ikkkle.webpay.WebViewActivity
import com.ui.fragment.ActivityStack
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R
import org.jetbrains.anko.startActivity
import java.io.File

class SettingActivity : BaseVmActivity() {
    /**
     * Replaced by a new UpdateDialog each time the observer finds a newer server version; earlier
     * instances are not reused.
     */
    var updateDialog: UpdateDialog? = null
    /**
     * Built on the first tap of the delete row and reused afterwards; its callback is reassigned
     * on every tap.
     */
    var clearDataDialog: ClearDataDialog? = null
    /**
     * Second-stage dialog, opened only from clearDataDialog's confirm; it is created once with
     * argument 1, while the first stage uses 0.
     */
    var clearDataConfirmDialog: ClearDataDialog? = null
    /**
     * Created on the first tap of the rl_delete_user row and kept for later taps.
     */
    var revokeDialog: PrivacyRevokeDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Gets the view model through AppUtils with two null arguments; the cast fails at runtime if
     * anything other than a MainViewModel comes back.
     */
    override fun createViewModel(): BaseViewModel {
        return AppUtils.getViewModel(
            this,
            MainViewModel::class,
            null,
            null
        ) as MainViewModel
    }

    /**
     * Registers the observer that answers update checks started from the rl_update row; it is
     * bound to this activity's lifecycle.
     */
    override fun initView() {
        val viewModel: MainViewModel? = viewModel as MainViewModel?
        viewModel?.mainResult?.observe(
            this,
            Observer { t ->
                var t = t
                // The LiveData value is cast to UpdateInfo, and its configValue JSON is parsed by
                // Gson into a VersionConfig holding the versionId, versionBody, downloadUrl and
                // mustUpdate values used below.
                t as UpdateInfo?
                val config: VersionConfig? =
                    Gson().fromJson(t!!.configValue, VersionConfig::class.java)
                // Only status 1 leads to a comparison, and any other status is reported as up to
                // date; with status 1 but no versionId, nothing is shown.
                if (t!!.status == 1) {
                    if (config?.versionId != null) {
                        var isNewer = false
                        // If the installed version name is null, isNewer stays false and the user
                        // gets the up-to-date toast.
                        val installedVersion =
                            AppUtils.getVersionName()
                        if (installedVersion != null) {
                            val oldVersion = installedVersion.split("\\.".toRegex())
                                .toTypedArray()
                            val newVersion =
                                config.versionId!!.split("\\.".toRegex())
                                    .toTypedArray()
                            // Compares the versions part by part up to the length of the server
                            // version and stops at the first part that differs. For example,
                            // 1.2.10 against an installed 1.2.9 sets isNewer at the third part
                            // because 10 > 9. Equal versions leave isNewer false, so they count as up
                            // to date.
                            for (i in newVersion.indices) {
                                // Missing installed parts count as 0, so server 1.2.1 against
                                // installed 1.2 compares 1 with 0 and is newer; parts beyond the
                                // server version's length are never read, so server 1.2 against
                                // installed 1.2.1 counts as up to date.
                                if (newVersion[i].toInt() > oldVersion.getOrElse(i) { "0" }.toInt()) {
                                    isNewer = true
                                    break
                                } else if (newVersion[i].toInt() < oldVersion.getOrElse(i) { "0" }.toInt()) {
                                    isNewer = false
                                    break
                                }
                            }
                        }
                        if (isNewer) {
                            // All four config values are force-unwrapped; mustUpdate is passed to
                            // the dialog unchanged.
                            updateDialog =
                                UpdateDialog(
                                    this,
                                    config.versionId!!,
                                    config.versionBody!!,
                                    config.downloadUrl!!,
                                    config.mustUpdate!!
                                )
                            updateDialog!!.show()
                        } else {
                            // Toast telling the user the app is already on the latest version.
                            AppUtils.showToast("您已是最新版本")
                        }
                    }
                } else {
                    AppUtils.showToast("您已是最新版本")
                }
            })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Records an analytics event named setting each time the screen is set up.
        MobclickAgent.onEvent(this, "setting")
        val rlTop = findViewById<View>(R.id.rl_top) as RelativeLayout
        ViewUtils.setupTopBar(this, rlTop)
        // 取消状态栏亮色模式
        val statusFontColor = window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = statusFontColor

        // The size string computed here is refreshed only after a confirmed cache clear.
        val cacheSize = CacheUtils.cacheSize(this)
        findViewById<TextView>(R.id.iv_sz_qchc).text = cacheSize
        // The label is "V " followed by the version name, for example "V 1.2.9".
        findViewById<TextView>(R.id.iv_update_right).setText("V " + AppUtils.getVersionName())



        ClickHelper.setClick(findViewById<ImageView>(R.id.iv_back), object : ClickHelper.Callback {
            override fun onClick() {
                finish()
            }
        })

        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_update), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "jcgx")
                // Apart from the channel name, the request fields are fixed values; the reply is
                // not read here but arrives through mainResult and is handled by the observer set
                // in initView.
                val request = UpdateRequest();
                request.appSource = "lgldx"
                request.channelName = AppUtils.getChannelName(this@SettingActivity)
                request.configKey = "version_message_info"
                val vm: MainViewModel = viewModel as MainViewModel
                vm.checkUpdate(request)
            }
        })

        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_sz_qchc), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "qchc")
                val cacheSize = CacheUtils.cacheSize(this@SettingActivity)
                // Compares the formatted size text, so only the exact string "0.00B" from
                // CacheUtils skips the dialog and shows a toast saying the app is already clean.
                if (cacheSize == "0.00B") {
                    Toast.makeText(this@SettingActivity, "您的应用已经很干净了！", Toast.LENGTH_SHORT)
                        .show();
                } else {
                    val dialog = ClearCacheDialog(this@SettingActivity)
                    dialog.callback = object : ClearCacheDialog.Callback {
                        override fun onConfirm() {
                            // Clears the internal cache first, then the external cache; each loop
                            // stops at the first child that fails to delete and then leaves that
                            // directory in place.
                            val cacheDir = this@SettingActivity.cacheDir
                            if (cacheDir != null) {
                                // 子文件全部删除成功后才删除目录本身
                                var cleared = true
                                if (cacheDir.isDirectory) {
                                    val children = cacheDir.list()
                                    if (children != null) {
                                        for (child in children) {
                                            if (!CacheUtils.deleteDir(File(cacheDir, child))) {
                                                cleared = false
                                                break
                                            }
                                        }
                                    }
                                }
                                if (cleared) {
                                    cacheDir.delete()
                                }
                            }
                            // Requires MEDIA_MOUNTED exactly, so a read-only mount skips the
                            // external cache.
                            if (Environment.getExternalStorageState()
                                    .equals(Environment.MEDIA_MOUNTED)
                            ) {
                                val externalCacheDir = this@SettingActivity.externalCacheDir
                                if (externalCacheDir != null) {
                                    var cleared = true
                                    if (externalCacheDir.isDirectory) {
                                        val children = externalCacheDir.list()
                                        if (children != null) {
                                            for (child in children) {
                                                if (!CacheUtils.deleteDir(File(externalCacheDir, child))) {
                                                    cleared = false
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (cleared) {
                                        externalCacheDir.delete()
                                    }
                                }
                            }
                            // Recomputes the size after deletion, so the label shows whatever
                            // could not be removed.
                            val cacheSize = CacheUtils.cacheSize(this@SettingActivity)
                            findViewById<TextView>(R.id.iv_sz_qchc).text = cacheSize
                        }
                    }
                    dialog.show();
                }
            }
        })
        val checkBox = findViewById<CheckBox>(R.id.cb_push)
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the preference back.
        checkBox.isChecked = AppUtils.getSp().getBoolean("push", false)
        // Each toggle saves the push flag with apply, which writes asynchronously; clearDataTask
        // later resets it to false.
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            AppUtils.getSp().edit().putBoolean("push", isChecked).apply()
        }

        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_xy), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yhxy")
                // The Intent is built inside the block handed to AgreementUtils.open, so whether
                // and when the page starts depends on that call.
                AgreementUtils.open(this@SettingActivity) {
                    val intent = Intent()
                    // The url extra carries the key user_agreement and type is 1, the same as the
                    // privacy row below; only url and title differ between the two.
                    intent.putExtra("url", "user_agreement")
                    intent.putExtra("title", "用户协议")
                    intent.putExtra("type", 1)
                    intent.setClass(this@SettingActivity, WebViewActivity::class.java)
                    this@SettingActivity.startActivity(intent)
                }
            }
        })
        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_ys), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "ysxy")
                AgreementUtils.open(this@SettingActivity) {
                    val intent = Intent()
                    intent.putExtra("url", "privacy_agreement")
                    intent.putExtra("title", "隐私协议")
                    intent.putExtra("type", 1)
                    intent.setClass(this@SettingActivity, WebViewActivity::class.java)
                    this@SettingActivity.startActivity(intent)
                }
            }
        })
        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_gywm), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "gywm")
                AgreementUtils.open(this@SettingActivity) {
                    // Same pattern for the about page, using Anko's startActivity with no extras.
                    this@SettingActivity.startActivity<AboutActivity>()
                }
            }
        })
        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_yjfk_mine), object : ClickHelper.Callback {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yjfk")
                AgreementUtils.open(this@SettingActivity) {
                    this@SettingActivity.startActivity<FeedbackActivity>()
                }
            }
        })
        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_delete), object : ClickHelper.Callback {
            override fun onClick() {
                // Two-step confirmation: the first dialog's confirm opens the second, and only the
                // second dialog's confirm schedules clearDataTask.
                if (clearDataDialog == null) {
                    clearDataDialog =
                        ClearDataDialog(
                            this@SettingActivity,
                            0
                        )
                }
                val callback: ClearDataDialog.Callback =
                    object : ClearDataDialog.Callback {
                        override fun onConfirm() {
                            if (clearDataConfirmDialog == null) {
                                clearDataConfirmDialog =
                                    ClearDataDialog(
                                        this@SettingActivity,
                                        1
                                    )
                            }
                            clearDataConfirmDialog!!.callback = object : ClearDataDialog.Callback {
                                override fun onConfirm() {
                                    // The handler runs on the main looper, so the clearing happens
                                    // 3000 ms later on the UI thread, while the toast shows at
                                    // once.
                                    handler.postDelayed(clearDataTask, 3000)
                                    Toast
                                        .makeText(
                                            this@SettingActivity,
                                            "已撤销协议，3s后将自动退出应用",
                                            Toast.LENGTH_SHORT
                                        )
                                        .show()
                                }
                            }
                            clearDataConfirmDialog!!.show();
                        }
                    }

                // The callback is set again on every tap, replacing the one from the previous tap.
                clearDataDialog!!.callback = callback
                clearDataDialog!!.show();
            }
        })

        ClickHelper.setClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickHelper.Callback {
            override fun onClick() {
                if (revokeDialog == null) {
                    revokeDialog =
                        PrivacyRevokeDialog(
                            this@SettingActivity
                        )
                }
                val callback: PrivacyRevokeDialog.Callback =
                    object : PrivacyRevokeDialog.Callback {
                        // One confirmation is enough here, unlike the rl_delete row; the toast and
                        // scheduling are the same, in the reverse order.
                        override fun onConfirm() {
                            Toast
                                .makeText(
                                    this@SettingActivity,
                                    "已撤销协议，3s后将自动退出应用",
                                    Toast.LENGTH_SHORT
                                )
                                .show()
                            handler.postDelayed(clearDataTask, 3000)
                        }
                    }
                revokeDialog!!.callback = callback
                revokeDialog!!.show();
            }
        })
    }

    /**
     * Handler bound to the main looper, so clearDataTask runs on the UI thread; being a property,
     * it is shared by the click callbacks and the task.
     */
    val handler = Handler(Looper.getMainLooper())
    val clearDataTask =
        Runnable {
            // Removes all pending callbacks and messages on this handler, so if confirm was
            // pressed more than once, the queued repeats of this task do not run.
            handler.removeCallbacksAndMessages(null)
            // Resets stored flags: permission to 0, agreement_status and push to false, ssls_lb to
            // an empty string.
            AppUtils.put("permission", 0L)
            AppUtils.getSp().edit().putBoolean("agreement_status", false).apply()
            AppUtils.getSp().edit().putBoolean("push", false).apply()
            AppUtils.put("ssls_lb", "")
            // The history JSON is parsed back into a list; a null or empty string gives an empty
            // list.
            val savedHistory = AppUtils.getString("history_manager")
            val list: MutableList<VideoListResponse.DataDTO>
            list = if (TextUtils.isEmpty(savedHistory)) {
                ArrayList()
            } else {
                val token: TypeToken<*> =
                    object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}
                Gson().fromJson(savedHistory, token.type)
            }
            // Drops history entries from the front until one whose cached video path equals the
            // stored CallPhoneVideo, then stops and keeps it and everything after. For entries A,
            // B, C with B as the call video, A is removed and B, C remain; with no match, the list
            // ends empty.
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (CallShowMediaCache.getVideoPath(iterator.next().url) != AppUtils.getString("CallPhoneVideo")) {
                    iterator.remove()
                    continue
                } else {
                    break
                }
            }
            // An empty result is stored as an empty string, which reads back as no history.
            if (!list.isEmpty()) {
                AppUtils.put("history_manager", Gson().toJson(list))
            } else {
                AppUtils.put("history_manager", "")
            }
            // Creates UserPrefs on the application instance if none exists yet, so its preferences
            // can be cleared.
            if (UserPrefs.instance == null) {
                UserPrefs.instance =
                    UserPrefs(
                        CallShowApplication.getInstance()
                    )
            }
            // commit writes synchronously, so the cleared preferences are stored before the
            // activity stack is cleared below.
            val edit = UserPrefs.instance.prefs.edit()
            edit.clear()
            edit.commit()
            // Path of the callshow folder at the root of external storage.
            val videoPath =
                Environment.getExternalStorageDirectory().path + java.io.File.separator + "callshow"

            // Deletion runs only when WRITE_EXTERNAL_STORAGE is granted; otherwise the folder is
            // left as it is.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                deleteDirectory(File(videoPath))
            }
            // Clearing ActivityStack comes last, after the stored values above have been reset.
            ActivityStack.getInstance().clear()
        }

    //递归删除文件夹
    fun deleteDirectory(file: File) {
        // Does nothing for a path that is missing or is a plain file; otherwise it walks
        // depth-first, trying to remove subfolders before the parent's own delete.
        if (file.exists() && file.isDirectory) {
            for (subFile in file.listFiles()) {
                if (subFile.isFile) {
                    // The file in use as the call video or ringtone is kept; the scan goes on with
                    // the later entries, and the folder itself then stays because it is not empty.
                    if (AppUtils.getString("CallPhoneVideo") != null && AppUtils.getString("CallPhoneVideo")
                            .contains(subFile.toString())
                    ) {
                        continue
                    }
                    // Both checks are substring tests on the stored strings, so a file is kept
                    // whenever its full path appears anywhere inside CallPhoneVideo or
                    // CallShowRing.
                    if (AppUtils.getString("CallShowRing") != null && AppUtils.getString("CallShowRing")
                            .contains(subFile.toString())
                    ) {
                        continue
                    }
                    subFile.delete()
                } else if (subFile.isDirectory) {
                    deleteDirectory(subFile)
                }
            }
            // Attempted even after skips; a kept file leaves each folder above it non-empty, so
            // File.delete returns false for the whole chain of parents.
            file.delete()
        }
    }

    /**
     * Nothing is registered here; all click handling is set up in initData.
     */
    override fun initListener() {
    }
}
