/*
 * Shows a screen whose top bar is set up by ViewUtils, with status bar icons drawn light and a
 * back image that closes the activity.
 */
package com.telderix.home.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import app.util.view.ViewUtils

class TopBarActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_top_bar
    }

    override fun initData(savedInstanceBundle: Bundle?) {
        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Clear the light status bar flag
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // The back image only finishes the activity and sets no result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initListener() {

    }

}
