/*
 * Opens the wallpaper detail screen when an item in a wallpaper list is tapped. The variant
 * chooses which list of the WallpaperHomeFragment the tapped position indexes: 0 uses
 * topWallpapers and 1 uses moreWallpapers. The chosen item is handed over by setting
 * WallpaperSetActivity.wallpaperItem just before that activity is started, not through the intent.
 */
package com.quanenia.ikkkle.wallpaper

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvalix.home.wallpaper.WallpaperSetActivity

class WallpaperClickListener(
    private val variant: Int,
    private val fragment: Any
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (variant) {
            0 -> {
                val fragment : WallpaperHomeFragment = fragment as WallpaperHomeFragment
                val act = fragment.requireActivity()
                // Expects the list to be loaded and the position to lie within it, because a null
                // list throws at the !! operator.
                val wallPaperBean = fragment.topWallpapers!![position]
                val intent = Intent(act, WallpaperSetActivity::class.java)
                WallpaperSetActivity.wallpaperItem = wallPaperBean
                act.startActivity(intent)
            }
            1 -> {
                val fragment : WallpaperHomeFragment = fragment as WallpaperHomeFragment
                val act = fragment.requireActivity()
                val wallPaperBean = fragment.moreWallpapers!![position]
                val intent = Intent(act, WallpaperSetActivity::class.java)
                WallpaperSetActivity.wallpaperItem = wallPaperBean
                act.startActivity(intent)
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

}
