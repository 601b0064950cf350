/*
 * Hosts a bottom bar of four tabs that swap fragments inside R.id.content, and asks for a second
 * back press before closing. Each tab's fragment is created the first time its tab is opened and
 * is kept afterwards. Switching hides every fragment that exists, resets all four tab views, and
 * then adds or shows the chosen fragment in one transaction. Tab clicks and selectTab share the
 * nullable fragment fields and the isSelected flags on the tab layouts. The isSelected flags mark
 * which tab is active and make a repeat tap on that tab do nothing.
 */
package com.xy.callshow.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.calc.science.TabTwoFragment
import app.goods.ui.TabFourFragment
import picker.TabThreeFragment
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quanenia.ikkkle.base.BaseActivity
import com.quanenia.ikkkle.wallpaper.WallpaperHomeFragment
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R

/**
 * The fragment fields stay null until their tab is first opened, so hideFragments and the
 * show-or-add branches must treat null as "not yet added".
 */
class MainActivity : BaseActivity() {
    var tabTwoFragment: TabTwoFragment? = null
    var tabFourFragment: TabFourFragment? = null
    /**
     * Time of the last back press that showed the exit prompt, in epoch milliseconds; 0 means no
     * press yet.
     */
    var lastBackPressedTime: Long = 0
    
    // 统一管理Handler
    val handler = Handler()


    /**
     * Closes the activity only if two presses come within 2000 ms. A press at 10000 ms stores
     * 10000 and shows the toast. A second press at 11500 ms gives 1500, which is not above 2000,
     * so finish() runs. A press at 12500 ms instead gives 2500, so the toast shows again and the
     * timer restarts.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Since the field starts at 0, the first press always passes this check and shows the
        // prompt.
        if (currentTime - lastBackPressedTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressedTime = currentTime
        } else {
            finish()
        }

    }
    
    /**
     * Passing null to removeCallbacksAndMessages removes every pending callback and message,
     * whatever its token.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理所有Handler回调，防止内存泄漏
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int = R.layout.activity_main
    override fun initListener() {

    }


    /**
     * Only hands the event to the superclass, so key-up handling is unchanged.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
       return super.onKeyUp(keyCode, event)
    }

    /**
     * Shows the home fragment at launch and marks tab one as selected, so its click listener
     * returns early until another tab is chosen.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Initialize fragments
        if (wallpaperFragment == null) {
            wallpaperFragment = WallpaperHomeFragment()
        }
        
        // Each tab switch below repeats this status bar setup with light icons (statusBarDarkFont
        // false), so every tab has the same bar style.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.content, wallpaperFragment!!)
        fragmentTransaction.commit()
        
        // Set initial tab selection (first tab selected)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099696))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
        findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
        
        // Every tab listener follows the same order: hide all fragments, reset all tabs, then show
        // or add the chosen one. Hiding first means that only the chosen fragment stays visible
        // once the commit runs.
        findViewById<RelativeLayout>(R.id.ll_one).setOnClickListener {

            // The early return stops a repeat tap from rebuilding the same tab's state.
            if (findViewById<RelativeLayout>(R.id.ll_one).isSelected)return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabs()
            // Only the home tab sends an analytics event when it is clicked.
            MobclickAgent.onEvent(this, "home")
            
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            
            // 保留Fragment，使用show/hide切换
            if (wallpaperFragment == null) {
                wallpaperFragment = WallpaperHomeFragment()
                transaction.add(R.id.content, wallpaperFragment!!)
            } else {
                transaction.show(wallpaperFragment!!)
            }
            
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099696))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
            findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
            
            transaction.commit()
        }
        
        findViewById<RelativeLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.ll_two).isSelected)return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabs()
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init()
            
            // 保留Fragment，使用show/hide切换
            if (tabTwoFragment == null) {
                tabTwoFragment = TabTwoFragment()

                transaction.add(R.id.content, tabTwoFragment!!)
            } else {
                transaction.show(tabTwoFragment!!)
            }
            
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099696))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_js_selector)
            findViewById<RelativeLayout>(R.id.ll_two).isSelected = true
            
            transaction.commit()
        }
        
        findViewById<RelativeLayout>(R.id.ll_three).setOnClickListener {

            if (findViewById<RelativeLayout>(R.id.ll_three).isSelected)return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabs()
            ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
            
            // 保留Fragment，使用show/hide切换
            if (tabThreeFragment == null) {
                tabThreeFragment = TabThreeFragment()
                transaction.add(R.id.content, tabThreeFragment!!)
            } else {
                transaction.show(tabThreeFragment!!)
            }
            
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099696))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_create_selected)
            findViewById<RelativeLayout>(R.id.ll_three).isSelected = true
            
            transaction.commit()
        }
        
        // Tab four can only be reached by a click here; selectTab has no case for it.
        findViewById<RelativeLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.ll_four).isSelected)return@setOnClickListener
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabs()
            
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init()
            
            // 保留Fragment，使用show/hide切换
            if (tabFourFragment == null) {
                tabFourFragment = TabFourFragment()
                transaction.add(R.id.content, tabFourFragment!!)
            } else {
                transaction.show(tabFourFragment!!)
            }
            
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099696))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_mine_selected)
            findViewById<RelativeLayout>(R.id.ll_four).isSelected = true
            
            transaction.commit()
        }
    }

    /**
     * Clears the selected flag, label colour and icon on all four tabs. Callers then apply the
     * selected style to one tab after this runs.
     */
    fun resetTabs() {
        findViewById<RelativeLayout>(R.id.ll_one).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_two).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_three).isSelected = false
        findViewById<RelativeLayout>(R.id.ll_four).isSelected = false
        
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099716))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099716))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099716))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099716))
        
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_js)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_create)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_mine)
    }

    /**
     * Lets code switch tabs without a click. Index 0, 1 or 2 picks a tab. Any other value, such as
     * 3, still hides every fragment and resets all tabs, and then selects nothing.
     */
    fun selectTab(index: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        hideFragments(transaction)
        resetTabs()
        
        when (index) {
            0 -> {
                if (wallpaperFragment == null) {
                    wallpaperFragment = WallpaperHomeFragment()
                    transaction.add(R.id.content, wallpaperFragment!!)
                } else {
                    transaction.show(wallpaperFragment!!)
                }
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099696))
                // Unlike the click path, choosing index 0 here also returns the home fragment to
                // its wallpaper sub-tab when that sub-tab is not already selected.
                findViewById<RelativeLayout>(R.id.ll_one).isSelected = true
                
                // 更新顶部tab状态
                wallpaperFragment?.let { fragment ->
                    val tabView = fragment.requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_wallpaper_tab)
                    if (!tabView.isSelected) {
                        fragment.resetTabs()
                        
                        // Turns off refresh and load-more on the fragment's SmartRefreshLayout
                        // before loadWallpapers(false) reloads its list.
                        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                        fragment.loadWallpapers(false)
                        fragment.requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_tab1).visibility = View.VISIBLE
                        fragment.requireView().findViewById<android.widget.TextView>(R.id.tv_wallpaper_tab).setTextColor(fragment.resources.getColor(2131099753))
                        fragment.requireView().findViewById<android.widget.ImageView>(R.id.iv_wallpaper_tab).visibility = View.VISIBLE
                        fragment.requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_wallpaper_tab).isSelected = true
                    }
                }
            }
            1 -> {
                if (tabTwoFragment == null) {
                    tabTwoFragment = TabTwoFragment()
                    transaction.add(R.id.content, tabTwoFragment!!)
                } else {
                    transaction.show(tabTwoFragment!!)
                }
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_js_selector)
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099696))
                findViewById<RelativeLayout>(R.id.ll_two).isSelected = true
            }
            2 -> {
                if (tabThreeFragment == null) {
                    tabThreeFragment = TabThreeFragment()
                    transaction.add(R.id.content, tabThreeFragment!!)
                } else {
                    transaction.show(tabThreeFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099696))
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_create_selected)
                findViewById<RelativeLayout>(R.id.ll_three).isSelected = true
            }
        }
        // Unlike the click listeners, this commit is allowed after state has been saved, so
        // calling it late does not throw.
        transaction.commitAllowingStateLoss()
    }
    
    /**
     * Adds a hide for each fragment that already exists; null fields are skipped. Nothing is
     * committed here, because the caller commits the same transaction.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        wallpaperFragment?.let { transaction.hide(it) }
        tabTwoFragment?.let { transaction.hide(it) }
        tabThreeFragment?.let { transaction.hide(it) }
        tabFourFragment?.let { transaction.hide(it) }
    }

    /**
     * The super call is skipped, so neither the views nor the FragmentManager's fragments are
     * written to outState. The SuppressLint annotation silences the lint check that requires this
     * call.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super.onSaveInstanceState()，不保存Fragment状态
    }

    /** 首页 tab 的 Fragment */
    var wallpaperFragment: WallpaperHomeFragment? = null
    /**
     * Created on the first visit to tab three, by click or selectTab(2), and kept for show/hide
     * switching.
     */
    var tabThreeFragment: TabThreeFragment? = null
}
