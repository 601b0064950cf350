/*
 * Reflects a ringtone download's lifecycle in the picker activity's download panel. Start shows
 * the panel, progress updates its percent text, and pause, cancel, error and completion hide it
 * again. Every view change is posted through UiHandler rather than applied in the callback itself.
 * Both a finished download and an already-present file end by calling
 * RingtonePickerActivity.ensureWriteSettings.
 */
package app.home.feed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.callshow.cache.DownloadListener
import app.callshow.cache.DownloadTask
import app.common.thread.UiHandler
import com.evnelia.picker.RingtonePickerActivity
import com.xy.callshow.streamer.R
import base.util.AppUtils

class RingDownloadViewListener(@JvmField val activity: RingtonePickerActivity) : DownloadListener {
    override fun onPrepare(task: DownloadTask?) {
        AppUtils.log("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        AppUtils.log("download onStart")
        UiHandler.post {
            // The panel shown here stays visible until pause, cancel, error or completion sets it
            // to GONE.
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        AppUtils.log("download onDownloading")
        UiHandler.post {
            // The progress value is passed through toInt, so a fractional progress such as 42.7 is
            // shown as 42%.
            activity.findViewById<TextView>(R.id.tv_load_percent).text = "${task?.progress?.toInt()}%"
        }
    }

    /**
     * May come on the worker thread that asked for the download, so the dialogs it shows are posted.
     */
    override fun onAlreadyDownload() {
        AppUtils.log("download onAlreadyDownload")

        UiHandler.post { RingtonePickerActivity.ensureWriteSettings(activity) }
    }

    override fun onPause(task: DownloadTask?) {
        AppUtils.log("download onPause")
        UiHandler.post {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        AppUtils.log("download onCancel")
        UiHandler.post {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        AppUtils.log("download onError")
        UiHandler.post {
            // A toast is shown only when the network is down; any other error just hides the
            // panel.
            if (!AppUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }

            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        AppUtils.log("download onCompleted")
        UiHandler.post {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            // This runs after the panel is hidden, in the same posted block.
            RingtonePickerActivity.ensureWriteSettings(activity)
        }
    }
}
