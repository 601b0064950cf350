/*
 * Shows one wallpaper, held in the companion's wallpaperItem, and lets the user download it, like
 * it or apply it as the system wallpaper. Applying goes through an ad: the ad calls
 * startWallpaperSetup, which starts WallpaperSetTask on a background thread. The result comes back
 * later as an EventMessage handled by onEvent on the main thread. The enabled state of ll_back
 * serves as a busy flag: setup clears it, onEvent sets it again, and the click handlers and back
 * key do nothing while it is cleared.
 */
package com.pelvalix.home.wallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import base.utils.AppUtils
import com.bumptech.glide.Glide
import com.model.bean.EventMessage
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import kotlin.jvm.internal.Ref
import app.settings.actions.BannerAds
import app.ui.dialog.LikeResultDialog
import app.callshow.cache.CallShowMediaCache
import app.callshow.cache.MediaDownloader
import app.wallpaper.alarm.DownloadIfNeededAction
import app.wallpaper.alarm.WallpaperDownloadListener
import app.wallpaper.alarm.WallpaperItem
import app.wallpaper.alarm.WallpaperListStore
import app.wallpaper.alarm.WallpaperSetTask
import app.common.utils.ClickHelper
import app.util.view.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WallpaperSetActivity : BaseActivity() {
    companion object {
        /**
         * Lives in the companion, so every instance of the activity reads the same item;
         * updateDownloadButton, called from initData, dereferences it with !!.
         */
        var wallpaperItem: WallpaperItem?=null

        /** 设置壁纸 */
        fun startWallpaperSetup(activity: WallpaperSetActivity) {
            // A wallpaper not yet in the local photo cache is refused with a toast asking the user
            // to download first, before any permission check or UI change.
            if (!CallShowMediaCache.isPhotoCached(wallpaperItem!!.url)) {
                AppUtils.showToast("请下载后再来设置哦")
                return
            }
            // Returns silently when any of BannerAds.permissions is not granted.
            if (!BannerAds.hasPermissions(*BannerAds.permissions)) return
            // The manager is wrapped in a Ref.ObjectRef because that holder type is what
            // WallpaperSetTask receives.
            val wallpaperManager = Ref.ObjectRef<WallpaperManager>()
            wallpaperManager.element = WallpaperManager.getInstance(activity)
            val llBack = activity.findViewById<LinearLayout>(R.id.ll_back)
            // Clearing ll_back marks the screen busy, and showing ll_set puts the progress overlay
            // up; both stay that way until onEvent receives to_finish or to_error.
            llBack.isEnabled = false
            val llSetWallpaper = activity.findViewById<LinearLayout>(R.id.ll_set)
            llSetWallpaper.visibility = View.VISIBLE
            // Nothing waits for this thread, so the only way the UI is restored is through
            // onEvent.
            Thread(WallpaperSetTask(wallpaperManager)).start()
        }

        /** 下载（已下载时提示） */
        fun downloadIfNeeded(activity: WallpaperSetActivity) {
            // Returns early once the photo is cached, so the second isPhotoCached check below only
            // matters if the cache changes between the two calls.
            if (CallShowMediaCache.isPhotoCached(wallpaperItem!!.url)) {
                AppUtils.showToast("已下载")
                return
            }
            val imageUrl = wallpaperItem!!.url
            val cb = WallpaperDownloadListener(activity)
            try {
                if (TextUtils.isEmpty(imageUrl)) return
                if (CallShowMediaCache.isPhotoCached(imageUrl)) {
                    cb.onAlreadyDownload()
                    return
                }
                // A null task from buildPhotoTask ends the download quietly.
                val datum = CallShowMediaCache.buildPhotoTask(imageUrl) ?: return
                val downloader = MediaDownloader.getInstance(activity)
                // The built datum is passed to download first; if that returns a task, the task is
                // passed to download a second time unless its status is 2.
                val task = downloader.download(datum, cb)
                if (task != null) {
                    // download is skipped when the task status is 2.
                    if (task.status != 2) {
                        downloader.download(task, cb)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper_set
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rlVideoTop = findViewById<RelativeLayout>(R.id.rl_video_top)
        ViewUtils.setupTopBar(this, rlVideoTop)
        EventBus.getDefault().register(this)
        // Writes isFirst = true on every open of this screen.
        AppUtils.put("isFirst", true)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        // Only the image load checks for null. The handlers and update calls below still assume
        // wallpaperItem is set.
        if (wallpaperItem!=null&&wallpaperItem?.url!=null){
            Glide.with(this).load(wallpaperItem!!.url).circleCrop().into(findViewById<ImageView>(R.id.iv_photo))
        }

        // While busy, a tap does nothing; with no network it shows a long toast; otherwise it
        // requests BannerAds.permissions with request code 0 and DownloadIfNeededAction as the
        // callback.
        ClickHelper.setOnClick(findViewById(R.id.ll_tv_download),
            object : ClickHelper.ClickAction {
                override fun onClick() {
                        if (!(findViewById<LinearLayout>(R.id.ll_back)).isEnabled) return

                    if (!AppUtils.isNetworkAvailable()) Toast.makeText(
                        this@WallpaperSetActivity,
                        "网络连接异常！",
                        Toast.LENGTH_LONG
                    ).show()
                    else BannerAds.requestPermissions(
                        this@WallpaperSetActivity, 0, *BannerAds.permissions,
                        callback = DownloadIfNeededAction(this@WallpaperSetActivity)
                    )
                }
        })
        ClickHelper.setOnClick(findViewById(R.id.tv_set),
            object : ClickHelper.ClickAction {
                override fun onClick() {
                        if (!(findViewById<LinearLayout>(R.id.ll_back)).isEnabled) return
                    // Setup is passed as a lambda, so it runs only when showAd invokes it.
                    BannerAds.showAd(this@WallpaperSetActivity) { startWallpaperSetup(this@WallpaperSetActivity) }
                }
            })
        ClickHelper.setOnClick(findViewById(R.id.ll_like),
            object : ClickHelper.ClickAction {
                override fun onClick() {
                    if (!(findViewById<LinearLayout>(R.id.ll_back)).isEnabled) return
                    // Toggles liked, saves the item through WallpaperListStore, refreshes the
                    // icon, then opens the dialog with the new value. For example, false becomes
                    // true, the highlighted icon appears, and the dialog receives true.
                    wallpaperItem!!.liked=!wallpaperItem!!.liked!!
                    WallpaperListStore.updateItem(wallpaperItem!!)
                    updateLikeIcon()
                    LikeResultDialog(this@WallpaperSetActivity, wallpaperItem!!.liked).show()
                }
            })
        updateDownloadButton()
        updateLikeIcon()
    }

    /**
     * The download button is hidden once the photo is cached; within this class it is evaluated
     * only in initData.
     */
    fun updateDownloadButton() {
        val isDownloaded = CallShowMediaCache.isPhotoCached(wallpaperItem!!.url)
        findViewById<LinearLayout>(R.id.ll_tv_download).visibility = if (isDownloaded) View.GONE else View.VISIBLE
    }

    fun updateLikeIcon() {
        val liked = wallpaperItem!!.liked
        // A null liked is treated the same as false and shows the plain icon.
        if(liked==true){
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.img_wallpaper_like_h)
        }else{
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.mipmap.img_wallpaper_like)
        }
    }

    override fun initListener() {
    }

    /**
     * While ll_back is disabled, the back key is consumed by returning true, so the activity
     * cannot be closed during setup; other keys are passed on normally.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK){
            val llBack = findViewById<LinearLayout>(R.id.ll_back)
            if (llBack.isEnabled){
                return super.dispatchKeyEvent(event)
            }else{
                return true
            }
        }else{
            return super.dispatchKeyEvent(event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so views can be changed here. to_finish restores the back button
     * and overlay, shows a success toast and closes the screen; to_error does the same restore
     * with a failure toast but keeps the screen open; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        if (event.message == "to_finish") {
            val llBack = findViewById<LinearLayout>(R.id.ll_back)
            llBack.isEnabled = true
            val llSetWallpaper = findViewById<LinearLayout>(R.id.ll_set)
            llSetWallpaper.visibility = View.GONE
            AppUtils.showToast("设置成功")
            finish()
        }else if (event.message=="to_error"){
            val llBack = findViewById<LinearLayout>(R.id.ll_back)
            llBack.isEnabled = true
            val llSetWallpaper = findViewById<LinearLayout>(R.id.ll_set)
            llSetWallpaper.visibility = View.GONE
            AppUtils.showToast("设置失败")
        }
    }

}
