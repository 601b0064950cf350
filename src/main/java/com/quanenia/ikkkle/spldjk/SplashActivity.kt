/*
 * Shows the launch screen and opens MainActivity three seconds after the privacy agreement is
 * accepted. initData first stores agreement page addresses for one channel, then reads the
 * agreement_status flag from shared preferences. If the flag is set, launchMainTask is posted on
 * handler right away. Otherwise an AgreementDialog decides: disagreeing finishes the activity,
 * while agreeing saves the flag, runs application initialization and posts the same task.
 * onDestroy removes any pending task so it cannot start MainActivity after this screen is gone.
 */
package com.quanenia.ikkkle.spldjk

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent

import com.telderix.app.CallShowApplication
import com.xy.callshow.home.MainActivity
import com.xy.callshow.home.R
import com.quanenia.ikkkle.base.BaseActivity

import common.ui.widget.dialog.AgreementDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import base.util.AppUtils

class SplashActivity : BaseActivity() {
    var retryCount: Int = 0

    /**
     * 用于延迟跳转的Handler
     */
    val handler = Handler()
    
    /**
     * 跳转主页面的Runnable
     */
    val launchMainTask = Runnable {
        val count = retryCount
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP drops activities above an existing MainActivity, and finish removes the splash
        // screen so back never returns here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun initListener() {
        // 不需要监听器
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Returning true consumes the back key, so the user cannot leave this screen during the
        // delay.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(launchMainTask)
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData(savedInstanceState: Bundle?) {
        when {
            AppUtils.getChannelName(this).equals("baidu") -> {
                AppUtils.putString("privacy_agreement", "https://h5.company.example/protocol-config/app/d99891e608ea4b168a8fd41ea499d982.html")
                AppUtils.putString("user_agreement", "https://h5.company.example/protocol-config/app/163ede57b39541c9bd0f071b1e53bd07.html")
                AppUtils.putString("sdk_list_agreement", "https://h5.company.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html")
                AppUtils.putString("detailed_list_agreement", "https://h5.company.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html")
            }
            else -> {
                CoroutineScope(Dispatchers.IO).launch { }
            }
        }

        // 检查协议是否同意
        val agreed = AppUtils.getSp().getBoolean("agreement_status", false)
        if (agreed) {
            // 延迟跳转主页面
            handler.postDelayed(launchMainTask, 3000)
        } else {
            // 显示协议对话框
            val listener = object : AgreementDialog.AgreementListener() {
                override fun onDisagree() {
                    finish()
                }

                override fun onAgree() {
                    // Saving the flag makes later launches skip the dialog and post the delayed
                    // task directly.
                    AppUtils.getSp().edit().putBoolean("agreement_status", true).apply()
                    // 用户同意协议后再执行初始化
                    val context = CallShowApplication.context
                    (context as CallShowApplication).initUmengAnalytics()
                    // 延迟跳转主页面
                    handler.postDelayed(launchMainTask, 3000)
                }
            }
            val dialog = AgreementDialog(this)
            dialog.listener = listener
            dialog.setOwnerActivity(this)
            dialog.show()
        }
    }
}
