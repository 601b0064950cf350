/*
 * Lets the user pick one of four fixed styles from a two-column grid and returns the choice to the
 * caller. The incoming "style" extra decides which item starts flagged and sets selectedPosition.
 * A tap moves both the flag and the position. Save waits for BannerAds.showAd to call back, then
 * finishes with result code 103 and the chosen style id under "selectStyle".
 */
package com.telderix.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import app.settings.actions.BannerAds
import app.util.view.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import core.style.data.adapter.StyleAdapter
import core.style.data.adapter.StyleItem

class StylePickerActivity : BaseActivity() {
    var styleList: ArrayList<StyleItem>? = null
    var adapter: StyleAdapter? = null
    /**
     * The position of the chosen style: the incoming one until another is tapped.
     */
    var selectedPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_style_picker

    override fun initData(savedInstanceState: Bundle?) {
        // 适配顶部栏
        val topBar = findViewById<RelativeLayout>(R.id.rl_style_top)
        ViewUtils.setupTopBar(this, topBar)

        // 清除浅色状态栏标志
        window.decorView.systemUiVisibility =
            (window.decorView.systemUiVisibility).and(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())

        // 初始化个性风格数据
        val selectedStyle = intent.getIntExtra("style", 0)
        styleList = arrayListOf(
            StyleItem(1, R.mipmap.icon_style_1, selectedStyle == 1),
            StyleItem(2, R.mipmap.icon_style_2, selectedStyle == 2),
            StyleItem(3, R.mipmap.icon_style_3, selectedStyle == 3),
            StyleItem(4, R.mipmap.icon_style_4, selectedStyle == 4)
        )
        // A style id maps to position id minus one, so style 3 gives position 2. Any other value,
        // including the default 0, leaves position 0 with no item flagged, so saving without a tap
        // returns style 1.
        if (selectedStyle in 1..4) selectedPosition = selectedStyle - 1
        // Scrolling is turned off, so the four items sit in two fixed rows.
        val manager = object : GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = manager
        adapter = StyleAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = adapter
        adapter?.setList(styleList)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                selectedPosition = position
                // Clearing every flag first keeps at most one item selected, and the toggle below
                // then always ends true.
                for (item in styleList!!) {
                    item.isSelected = false
                }
                styleList!![selectedPosition].isSelected = !styleList!![selectedPosition].isSelected
                // Both the old and the new item change, so the whole list is redrawn.
                this@StylePickerActivity.adapter?.notifyDataSetChanged()
            }
        })

        // 返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 保存
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            BannerAds.showAd(this) {
                val intent = Intent()
                // The position is read when the ad callback runs, not when Save is tapped.
                intent.putExtra("selectStyle", styleList!![selectedPosition].styleId)
                setResult(103, intent)
                finish()
            }
        }
    }

    override fun initListener() {
        val bottomAdContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        BannerAds.loadBanner(this, bottomAdContainer)
    }
}
