/*
 * Agreement page screen: initData shows the "title" extra, looks up the page address through
 * AppUtils.getString keyed by the "url" extra and loads it; initListener makes the back button
 * finish.
 */
package com.quanenia.ikkkle.webpay

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.view.ViewUtils
import base.util.AppUtils
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

/**
 * Shows an agreement page. The extra "url" names the preference that holds the page's address
 * (user_agreement, privacy_agreement); "title" is the page's title.
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initData(savedInstanceState: Bundle?) {
        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.webView)
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        // A missing "url" extra becomes an empty key, and an empty address leaves the page blank
        // instead of being loaded.
        val url = AppUtils.getString(intent.getStringExtra("url") ?: "")
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
