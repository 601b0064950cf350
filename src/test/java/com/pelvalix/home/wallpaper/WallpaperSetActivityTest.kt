/*
 * Follows one wallpaper from the stored list through WallpaperSetActivity: liking it, refusing to
 * set it before download, downloading it once storage permissions are granted, and setting it as
 * the system wallpaper. The stub server behind ServerRule serves the image file. click idles after
 * each tap so dialogs, toasts and visibility changes are in place before assertions.
 */
package com.pelvalix.home.wallpaper

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callshow.cache.CallShowMediaCache
import app.ui.dialog.LikeResultDialog
import app.ui.dialog.PermissionDialog
import app.wallpaper.alarm.WallpaperItem
import app.wallpaper.alarm.WallpaperListStore
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerRule
import testing.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperSetActivityTest {
    @get:Rule
    val server = ServerRule()

    private lateinit var activity: WallpaperSetActivity

    /**
     * Idles after the tap so posted dialog shows and toasts are visible to the next assertion.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadsFromTheServerSetsTheWallpaperAndKeepsTheLike() {
        // as the home tab stores its wallpapers and its grid's click listener opens one
        WallpaperListStore.saveItem(WallpaperItem(0, false, "https://cdn.example/sgldx/cscz/141.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(1, false, "https://cdn.example/sgldx/cscz/168.jpg"))
        // The second stored item; loadList returns its url pointing at the test server's files
        // path, as asserted.
        val item = WallpaperListStore.loadList()[1]
        assertEquals("http://127.0.0.1:${server.server.port()}/files/sgldx/cscz/168.jpg", item.url)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity receives its item through this static field, not through the intent, so it
        // must be set before the activity is built.
        WallpaperSetActivity.wallpaperItem = item
        host.startActivity(Intent(host, WallpaperSetActivity::class.java))
        activity = Robolectric.buildActivity(WallpaperSetActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        click(R.id.ll_like)
        assertEquals("已添加喜欢", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_like).text)
        assertTrue(ShadowDialog.getLatestDialog() is LikeResultDialog)
        // The like is written back into the stored list under the item's id.
        assertEquals(true, WallpaperListStore.loadList().single { it.id == 1 }.liked)
        assertEquals(R.mipmap.img_wallpaper_like_h, shadowOf(activity.findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId)

        // Setting is refused until the image has been downloaded.
        click(R.id.tv_set)
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())
        // Without storage permissions the download shows a PermissionDialog; once both are
        // granted, the same click downloads.
        click(R.id.ll_tv_download)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        click(R.id.ll_tv_download)
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The saved file sits at the cache path derived from the item url and must match the
        // served bytes. The download button is then hidden, and another click only toasts 已下载.
        val file = File(CallShowMediaCache.getPhotoPath(item.url))
        assertEquals(File("stubs/server/files/sgldx/cscz/168.jpg").readBytes().toList(), file.readBytes().toList())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_tv_download).visibility)
        click(R.id.ll_tv_download)
        assertEquals("已下载", ShadowToast.getTextOfLatestToast())

        // Setting finishes the activity and puts a bitmap 16 pixels wide into the system wallpaper
        // slot.
        click(R.id.tv_set)
        waitFor { activity.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        val wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(16, wallpaper!!.width)
    }
}
