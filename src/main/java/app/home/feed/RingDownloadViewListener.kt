package app.home.feed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.callshow.cache.CacheCallback
import app.callshow.cache.Complex as DownloadTask
import app.base.util.TimeSelectionState
import com.evnelia.picker.RingtonePickerActivity
import com.xy.callshow.streamer.R
import base.util.AppUtils

/**
 * Every view change here is posted to the main thread, so these callbacks may arrive on a non-UI
 * thread.
 */
class RingDownloadViewListener(@JvmField val activity: RingtonePickerActivity) : CacheCallback {
    override fun onPrepare(task: DownloadTask?) {
        AppUtils.log("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        AppUtils.log("download onStart")
        TimeSelectionState.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        AppUtils.log("download onDownloading")
        TimeSelectionState.runOnUiThread {
            // toInt truncates, so 42.9 shows as 42%. A null task or progress shows as "null%".
            activity.findViewById<TextView>(R.id.tv_load_percent).text = "${task?.progress?.toInt()}%"
        }
    }

    /**
     * May come on the worker thread that asked for the download, so the dialogs it shows are posted.
     */
    override fun onAlreadyDownload() {
        AppUtils.log("download onAlreadyDownload")

        TimeSelectionState.runOnUiThread { RingtonePickerActivity.ensureWriteSettings(activity) }
    }

    override fun onPause(task: DownloadTask?) {
        AppUtils.log("download onPause")
        TimeSelectionState.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        AppUtils.log("download onCancel")
        TimeSelectionState.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        AppUtils.log("download onError")
        TimeSelectionState.runOnUiThread {
            // The toast appears only when the network is down. Other errors just hide the panel.
            if (!AppUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }

            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        AppUtils.log("download onCompleted")
        TimeSelectionState.runOnUiThread {
            // The panel is hidden before the write-settings check.
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            RingtonePickerActivity.ensureWriteSettings(activity)
        }
    }
}
