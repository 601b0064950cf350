/*
 * Shows a setup screen for four call-display settings and keeps each row and a remaining-count
 * header in step with what AppUtils reports. Four update methods each read one AppUtils check and
 * draw their row as done (disabled, selected) or pending (enabled, clickable).
 * updateTotalPermissionCount recounts the same four checks for the header. Row clicks open system
 * settings, request write-settings access tagged with requestCode, or show a dialog for runtime
 * permissions, and onActivityResult then reads the states again.
 */
package com.app.incall

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.callshow.ui.CallSetDialog
import app.callshow.ui.PermissionRequestAction
import app.util.view.ViewUtils
import app.ui.dialog.PermissionDeniedDialog
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import common.util.AppUtils

class CallPermissionActivity : BaseActivity() {


    /**
     * Tags the write-settings request so onActivityResult can tell its result apart; the parameter
     * there shadows this property, hence this.requestCode.
     */
    val requestCode = 1101


    /**
     * Draws every row and then the header from the current state. Each update method queries
     * AppUtils again, so calling them again is how the screen refreshes.
     */
    override fun initListener() {
        updateReplaceIncomingCallState()

        updateDisplayIncomingCallVideoState()

        updateModifyRingState()

        updateRunningKeepCallState()

        updateTotalPermissionCount()

    }


    @SuppressLint("SetTextI18n")
    fun updateTotalPermissionCount() {
        // Starts from the four tracked settings and subtracts one for each enabled check, so with
        // two enabled the header reads 2项. The count is rebuilt on every call rather than carried
        // between calls.
        remainingCount = 4

        if (AppUtils.isReplaceIncomingCallEnabled(this)) {
            remainingCount--
        }
        if (AppUtils.isDisplayIncomingCallVideoEnabled(this)) {
            remainingCount--
        }
        if (AppUtils.hasWriteSettingsPermission(this)) {
            remainingCount--
        }
        if (AppUtils.isRunningKeepCallEnabled(this)) {
            remainingCount--
        }
        // When nothing remains, the count text is cleared and the one-touch button is hidden.
        // Otherwise the button is shown again, so it follows each recount.
        if (remainingCount <= 0) {
            findViewById<TextView>(R.id.set_permission_total).text = ""
            findViewById<TextView>(R.id.set_permission_total_state).text = "权限已全部开启"
            findViewById<TextView>(R.id.tv_one_touch_permission).visibility = View.GONE


        } else {
            findViewById<TextView>(R.id.set_permission_total).text = "${remainingCount}项"
            findViewById<TextView>(R.id.set_permission_total_state).text = "权限待开启"

            findViewById<TextView>(R.id.tv_one_touch_permission).visibility = View.VISIBLE

        }
    }

    fun updateReplaceIncomingCallState() {
        // 检查是否替换了来电界面
        val isReplaceIncomingCallEnabled = AppUtils.isReplaceIncomingCallEnabled(this)

        if (isReplaceIncomingCallEnabled) {
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).text = "已开启"
            // A disabled row no longer runs its click listener, so an enabled setting cannot be
            // reopened from here until a refresh finds it off again.
            findViewById<LinearLayout>(R.id.replace_incoming_call_interface).isEnabled = false

            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).text = "去开启"
            findViewById<LinearLayout>(R.id.replace_incoming_call_interface).isEnabled = true

            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).isSelected = false
        }
    }


    fun updateDisplayIncomingCallVideoState() {
        val isDisplayIncomingCallVideo = AppUtils.isDisplayIncomingCallVideoEnabled(this)
        if (isDisplayIncomingCallVideo) {
            findViewById<TextView>(R.id.tv_display_incoming_call_video).text = "已开启"
            findViewById<LinearLayout>(R.id.display_incoming_call_video).isEnabled = false

            findViewById<TextView>(R.id.tv_display_incoming_call_video).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_display_incoming_call_video).text = "去开启"
            findViewById<LinearLayout>(R.id.display_incoming_call_video).isEnabled = true

            findViewById<TextView>(R.id.tv_display_incoming_call_video).isSelected = false
        }
    }






    fun updateModifyRingState() {
        // 检查是否有写入设置的权限
        val isModifyRingEnabled = AppUtils.hasWriteSettingsPermission(this)
        // The ring row depends on the system write-settings grant, which is the same check
        // requestWriteSettings and the header use.
        if (isModifyRingEnabled) {
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).text = "已开启"
            findViewById<LinearLayout>(R.id.modify_incoming_call_ring).isEnabled = false

            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).text = "去开启"
            findViewById<LinearLayout>(R.id.modify_incoming_call_ring).isEnabled = true

            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).isSelected = false
        }
    }


    /**
     * onActivityResult does not redraw this row; refreshRunningKeepCallNormally and initListener
     * do.
     */
    fun updateRunningKeepCallState() {
        val isRunningKeepCallEnabled = AppUtils.isRunningKeepCallEnabled(this)
        if (isRunningKeepCallEnabled) {
            findViewById<TextView>(R.id.tv_running_keep_call_normally).text = "已开启"
            findViewById<LinearLayout>(R.id.running_keep_call_normally).isEnabled = false

            findViewById<TextView>(R.id.tv_running_keep_call_normally).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_running_keep_call_normally).text = "去开启"
            findViewById<LinearLayout>(R.id.running_keep_call_normally).isEnabled = true

            findViewById<TextView>(R.id.tv_running_keep_call_normally).isSelected = false
        }
    }


    private fun requestWriteSettings() {
        try {
            // Skips the request once access is granted, so the one-touch button does not reopen
            // the system page after the grant.
            if (!AppUtils.hasWriteSettingsPermission(this)) {


                val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    // The package URI opens the write-settings page for this app instead of the
                    // general list.
                    data = android.net.Uri.parse("package:$packageName")
                }
                startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            // Failures such as a missing settings activity are only logged, and the row stays
            // pending.
            e.printStackTrace()
        }
    }


    override fun getLayoutId(): Int {

        return R.layout.activity_call_permission
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 动态调整顶部视图以适应状态栏高度
        val topLayout = findViewById<LinearLayout>(R.id.ll_set_permission_all) // 获取顶部布局视图


        ViewUtils.setupTopBar(this, topLayout) // 调整状态栏高度
        // ORs in the light-status-bar flag so that flags already set on the decor view are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 设置浅色状态栏
        findViewById<ImageView>(R.id.iv_set_permission_back).setOnClickListener {

            finish()
        }

        findViewById<LinearLayout>(R.id.replace_incoming_call_interface).setOnClickListener {
            AppUtils.openReplaceIncomingCallSetting(this)
        }

        findViewById<LinearLayout>(R.id.display_incoming_call_video).setOnClickListener {
            AppUtils.openDisplayVideoSetting(this)
        }
        findViewById<LinearLayout>(R.id.modify_incoming_call_ring).setOnClickListener {

            requestWriteSettings()
        }

        findViewById<LinearLayout>(R.id.running_keep_call_normally).setOnClickListener {

            showPermissionDialog()

        }

        // Fires all four actions at once. It starts two settings screens and the write-settings
        // page in sequence and shows the dialog on this activity. Only requestWriteSettings checks
        // whether its item is already enabled.
        findViewById<TextView>(R.id.tv_one_touch_permission).setOnClickListener {
            AppUtils.openReplaceIncomingCallSetting(this)
            AppUtils.openDisplayVideoSetting(this)
            requestWriteSettings()
            showPermissionDialog()




        }


    }

    var permissionList: PermissionDeniedDialog? = null
    /**
     * Overwritten on each updateTotalPermissionCount call; the starting value of 4 matches the
     * number of checks counted there.
     */
    var remainingCount = 4

    /**
     * Redraws only the keep-call row; the header count stays as it was.
     */
    fun refreshRunningKeepCallNormally() {

        updateRunningKeepCallState()
    }

    /**
     * Shows the dialog that requests the call-related runtime permissions.
     */
    private fun showPermissionDialog() {
        // The six runtime permissions handed to PermissionRequestAction. They are not part of the
        // four-item count.
        val permissionsToCheck = arrayOf(

            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE,

            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.ANSWER_PHONE_CALLS,
        )


        val dialog = CallSetDialog(this)
        // The request action is attached as the dialog's open-click listener rather than run here.
        dialog.onOpenClickListener =
            PermissionRequestAction(this, permissionsToCheck)
        dialog.show()
    }




    /**
     * Runs after any activity returns a result, not only the write-settings one. The ring row
     * updates only for this requestCode and only when Settings.System.canWrite is true, so a
     * denied return leaves it unchanged. The replace, video and header rows are refreshed on every
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 用户在设置页面返回后，再次检查写入设置权限
        if (requestCode == this.requestCode && android.provider.Settings.System.canWrite(this)) {
            // 处理权限变化的情况
            updateModifyRingState()
        }

        // 检查替换来电界面权限
        updateReplaceIncomingCallState()

        // 检查显示来电视频权限
        updateDisplayIncomingCallVideoState()

        // 检查总权限数量
        updateTotalPermissionCount()
    }


}
