/*
 * Drives WallpaperSetActivity's download panel from a download task's events. Start shows
 * ll_download, each progress event rewrites tv_load_percent, and pause, cancel, error and
 * completion hide the panel again. Completion also asks the media scanner to index the cached copy
 * of the activity's static wallpaperItem, shows a toast and lets the activity refresh its download
 * button. The listener keeps no state of its own; every view is looked up by id on each event.
 */
package app.wallpaper.alarm

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pelvalix.home.wallpaper.WallpaperSetActivity
import com.xy.callshow.streamer.R
import java.io.File
import common.utils.AppUtils
import app.callshow.cache.CallShowMediaCache
import app.callshow.cache.DownloadListener
import app.callshow.cache.DownloadTask

/**
 * Every event that ends a download re-enables ll_back and hides ll_download, so the user is held
 * on this screen only while a transfer runs.
 */
class WallpaperDownloadListener(val activity: WallpaperSetActivity) : DownloadListener {

    /**
     * Only logged: nothing is shown until onStart, so a task that is prepared but never started
     * leaves the screen as it was.
     */
    override fun onPrepare(task: DownloadTask?) {
        AppUtils.log("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        AppUtils.log("download onStart")
        // Views are only touched inside runOnUiThread, whatever thread reports the event.
        activity.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        AppUtils.log("download onDownloading")
        activity.runOnUiThread {
            // Disabled again on every progress event, so back stays off for as long as progress
            // keeps arriving, even if it was enabled in between.
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
            // If task or its progress is null, the nullable toString gives "null" and the label
            // reads "null%".
            val tvLoadPercent = activity.findViewById<TextView>(R.id.tv_load_percent)
            // toInt drops any fraction, so a progress of 42.9 shows as "42%".
            tvLoadPercent.text = task?.progress?.toInt().toString() + "%"
        }
    }

    /**
     * Leaves the UI unchanged; no panel was shown for this case.
     */
    override fun onAlreadyDownload() {
        AppUtils.log("download onAlreadyDownload")
    }

    override fun onPause(task: DownloadTask?) {
        AppUtils.log("download onPause")
        activity.runOnUiThread {
            // Pausing is handled like an end: the panel hides and back works again, and nothing
            // here resumes the task.
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        AppUtils.log("download onCancel")
        activity.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        AppUtils.log("download onError")
        activity.runOnUiThread {
            // The message appears only when there is no network; other errors just reset the UI.
            if (!AppUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        AppUtils.log("download onCompleted")
        activity.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            // Let the media scanner index the saved file
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // Scans the cache path of the configured image rather than a path from task; throws if
            // wallpaperItem is null.
            val imagePath = CallShowMediaCache.getPhotoPath(WallpaperSetActivity.wallpaperItem!!.url)
            val uri = Uri.fromFile(File(imagePath))
            intent.data = uri
            // The broadcast only requests the scan and returns at once, before the file is
            // indexed.
            activity.sendBroadcast(intent)
            AppUtils.toast("保存成功")
            // Runs after the broadcast so the button reflects the saved file.
            activity.updateDownloadButton()
        }
    }

}
