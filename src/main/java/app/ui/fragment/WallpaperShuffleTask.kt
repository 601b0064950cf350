/*
 * Reshuffles the stored wallpaper list each time its Timer fires and splits it between the
 * fragment's two lists. loadList gives the whole list, the first three items of the shuffled copy
 * replace topWallpapers and the rest replace moreWallpapers, and each adapter is handed its new
 * list and told to redraw.
 */
package app.ui.fragment

import app.wallpaper.alarm.WallpaperItem
import app.wallpaper.alarm.WallpaperListStore
import com.quanenia.ikkkle.wallpaper.WallpaperHomeFragment
import java.util.TimerTask

class WallpaperShuffleTask(private val fragment: WallpaperHomeFragment) : TimerTask() {
    override fun run() {
        // TimerTask runs on the timer's own thread, but adapters must be updated on the UI thread.
        // requireActivity throws once the fragment is detached.
        fragment.requireActivity().runOnUiThread {
            val all: List<WallpaperItem> = WallpaperListStore.loadList()

            val shuffled: MutableList<WallpaperItem> = all.toMutableList()

            shuffled.shuffle()
            // The first three items feed the top list, the rest the vertical list
            fragment.topWallpapers = shuffled.subList(0, 3)
            fragment.wallpaperAdapter?.setList(fragment.topWallpapers)
            fragment.wallpaperAdapter?.notifyDataSetChanged()

            fragment.moreWallpapers = shuffled.subList(3, shuffled.size)
            fragment.verticalAdapter?.setList(fragment.moreWallpapers)
            fragment.verticalAdapter?.notifyDataSetChanged()
        }
    }
}
