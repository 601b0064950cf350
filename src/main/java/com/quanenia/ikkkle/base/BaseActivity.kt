/*
 * Sets up every screen: onCreate applies the host theme, inflates the layout from getLayoutId,
 * locks portrait, adds the activity to the shared ActivityStack list and styles the system bars,
 * then calls initScreen, which runs initData and then initListener. onDestroy removes the activity
 * from that list again. One progress dialog fragment is created lazily per activity and reused by
 * the show and dismiss helpers.
 */
package com.quanenia.ikkkle.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.ui.fragment.ActivityStack
import com.xy.callshow.home.R
import com.wallpaper.core.ProgressDialogFragment

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to the window and to the views inflated
        // next.
        setTheme(R.style.Host_theme)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // Register this activity in the shared activity list
        ActivityStack.getInstance().activities.add(this)
        immersive()
        initScreen(savedInstanceState)
    }

    private fun immersive() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.c_transparent)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    open fun initScreen(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initListener()
    }

    abstract fun getLayoutId(): Int

    abstract fun initListener()

    abstract fun initData(savedInstanceState: Bundle?)

    var progressDialogFragment: ProgressDialogFragment? = null

    fun dismissProgressDialog() {
        progressDialogFragment?.run {
            if (isVisible) {
                dismissAllowingStateLoss()
            }
        }
    }

    fun showProgressDialog(id: Int) {
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment()
        }
        val f = progressDialogFragment!!
        // The isAdded check stops a second call from showing the same fragment again while it is
        // still attached.
        if (!f.isAdded) {
            val ft = supportFragmentManager
            f.messageId = id
            f.isCancelable = false
            try {
                f.show(ft, "progressDialogFragment")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
