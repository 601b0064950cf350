/*
 * Hosts a payment page in a WebView and reports back to the caller. The start URL comes from the
 * launching intent's extras. After the first page finishes, the stored token is written into the
 * page's localStorage and the page reloads once so its scripts can read it. Every navigation
 * passes through shouldOverrideUrlLoading: gateway pages load with a Referer header and their
 * redirect_url is remembered, payment-scheme links go to an external app, and onResume later loads
 * the remembered redirect. The page ends the flow by calling goMain through the "android"
 * JavaScript bridge, which returns RESULT_OK.
 */
package com.quanenia.ikkkle.webpay

import android.content.pm.ApplicationInfo
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

import base.util.AppUtils
import app.util.view.ViewUtils

/**
    微信支付
 */
class WebPayActivity : BaseActivity() {
    var url: String? = null
    /**
     * Guards the one-time token injection; once true, later onPageFinished calls, including the
     * one caused by the reload, do nothing.
     */
    var pageLoaded = false
    /**
     * Set when a gateway URL is intercepted, then consumed and cleared in onResume so the return
     * page loads when the user comes back from the external payment app.
     */
    var redirectUrl: String? = null
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val rl_top by lazy { findViewById<RelativeLayout>(R.id.rl_top) }
    private val iv_back by lazy { findViewById<ImageView>(R.id.iv_back) }


    private val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            tv_title.text = title
        }
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // 仅在首次加载完成时写入 token 并刷新页面
            if (!pageLoaded) {
                // The token is read from shared preferences under "token", falling back to an
                // empty string when absent.
                webView.evaluateJavascript(
                    "window.localStorage.setItem('token','" + AppUtils.getSp().getString(
                        "token",
                        ""
                    ) + "');", null
                )
                // The reload makes page scripts start again with the token already in storage;
                // setting pageLoaded afterwards still precedes the reload's own onPageFinished, so
                // injection is not repeated.
                webView.reload()
                pageLoaded = true
            }
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
            // Cancelling aborts the load on any certificate error, so such a page never shows.
            sslErrorHandler.cancel()
        }

        // Always returns true, so the WebView never navigates by itself; each URL is either loaded
        // explicitly here or handed off.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    //获取redirectUrl
                    val parse: Uri = Uri.parse(url)
                    // Null when the query has no redirect_url; onResume's isEmpty check then skips
                    // the reload.
                    val redirectUrl: String? = parse.getQueryParameter("redirect_url")
                    this@WebPayActivity.redirectUrl = redirectUrl
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] =
                        "https://links.example/yql/"
                    // Loading explicitly with the header and returning true replaces the default
                    // load, which would not carry this Referer.
                    webView.loadUrl(url, extraHeaders)
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // When no installed app handles the scheme, startActivity throws; the catch
                    // below shows the not-installed toast and steps back.
                    startActivity(intent)
                    return true
                }
                webView.loadUrl(url)
            } catch (e: Exception) {
                AppUtils.showToast("检测到您还未安装微信")
                webView.goBack()
            }
            return true
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_pay

    override fun initListener() {
        intent.extras?.let {
            url = it.getString("url", "")
            it.getString("title", "")
        }

        ViewUtils.setupTopBar(this, rl_top)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webView.webViewClient = mWebViewClient
        webView.webChromeClient = mWebChromeClient

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setDisplayZoomControls(true)
        webSettings.defaultFontSize = 12

        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Only methods marked @JavascriptInterface, such as goMain, are callable from page script
        // as window.android.
        webView.addJavascriptInterface(this, "android")
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url)
        }

        iv_back.setOnClickListener {
            finish()
        }
    }

    @JavascriptInterface
    fun goMain() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * 监听手机键盘的back键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> super.finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        webView.resumeTimers()
        webView.onResume()
        // Example: redirect_url captured at the gateway, user switches to the payment app,
        // returns, and this resume loads it once; clearing it stops later resumes from loading it
        // again.
        if (!TextUtils.isEmpty(redirectUrl)) {
            webView.loadUrl(redirectUrl)
            redirectUrl = null
        }
    }
}
