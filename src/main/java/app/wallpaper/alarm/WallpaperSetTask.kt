/*
 * Sets the device wallpaper from the cached photo for WallpaperSetActivity.wallpaperItem and
 * reports the result on EventBus as "to_finish" or "to_error". The WallpaperManager comes through
 * a Ref.ObjectRef, so its element is read only when run executes.
 */
package app.wallpaper.alarm

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import app.callshow.cache.CallShowMediaCache
import com.pelvalix.home.wallpaper.WallpaperSetActivity
import com.model.bean.EventMessage
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class WallpaperSetTask(private val wallpaperManager: Ref.ObjectRef<WallpaperManager>) : Runnable {

    override fun run() {
        // A null wallpaperItem (via !!) or any exception from setBitmap posts "to_error" instead of
        // "to_finish".
        try {
            wallpaperManager.element.setBitmap(BitmapFactory.decodeFile(CallShowMediaCache.getPhotoPath(WallpaperSetActivity.wallpaperItem!!.url)))
            EventBus.getDefault().post(EventMessage.getInstance("to_finish"))
        } catch (e: Exception) {
            EventBus.getDefault().post(EventMessage.getInstance("to_error"))
        }
    }

}
