/*
 * Shows a contact screen whose top bar and status bar are prepared the same way as the about
 * screen, with a back icon that closes it; tapping the qqfz label copies a fixed number to the
 * clipboard and shows a short toast.
 */
package com.telderix.home.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

import app.settings.actions.setOnClick
import app.util.view.ViewUtils

class ContactActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_mine_contact
    override fun initData(savedInstanceState: Bundle?) {
        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_contact_top))
        // Clear the light status bar flag
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initListener() {
        // Copy the contact number to the clipboard
        findViewById<TextView>(R.id.qqfz).setOnClick {
            val myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Label only describes the clip; pasting yields the fixed digit string, and setting it
            // as primary clip replaces whatever was copied before.
            val myClip = ClipData.newPlainText("Label", "100000000")
            myClipboard.setPrimaryClip(myClip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }
}
