/*
 * Shows a static about screen: the back icon closes the activity, the top bar is set up through
 * ViewUtils with the light status bar flag cleared, and the title and version labels are filled
 * in.
 */
package com.telderix.home.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

import app.util.view.ViewUtils

import base.util.AppUtils

class AboutActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_mine_about
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initListener() {
        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Clear the light status bar flag
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // Prefixes the version name with V, so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text =
            "V" + AppUtils.getVersionName()
    }
}
