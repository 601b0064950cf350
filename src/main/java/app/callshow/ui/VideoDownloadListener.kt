/*
 * The listener's calls arrive on the main thread, so it writes the current holder's download label
 * directly; onAlreadyDownload and onCompleted share one handler.
 */
package app.callshow.ui

import app.callshow.cache.DownloadListener
import app.callshow.cache.CallShowMediaCache
import app.callshow.cache.DownloadTask
import app.settings.actions.showToast
import app.ui.dialog.CallPhoneDialog
import com.app.incall.VideoListActivity

/**
 * Hears the download of the current video: shows its progress on the download button; once the
 * file is there, a "call" action offers to set it as the call show.
 */
class VideoDownloadListener(private val activity: VideoListActivity) : DownloadListener {
    override fun onDownloading(task: DownloadTask?) {
        // A null task shows "0%"; a task at progress 37 shows "37%".
        activity.currentHolder?.downloadText?.text = "${task?.progress ?: 0}%"
    }

    override fun onAlreadyDownload() = downloaded()

    override fun onCompleted(task: DownloadTask?) = downloaded()

    override fun onError(task: DownloadTask?, errorCode: Int) {
        // The label goes back to "下载" on failure as well as on success.
        activity.currentHolder?.downloadText?.text = "下载"
        if (activity.actionType == "call") CallPhoneDialog(activity, 1).show() else showToast("下载失败")
    }

    private fun downloaded() {
        activity.currentHolder?.downloadText?.text = "下载"
        if (activity.actionType == "call") {
            val dialog = CallPhoneDialog(activity, 0)
            // The dialog's callback is a SaveCallShowAction, which does the saving if the dialog
            // runs it; adapter must not be null here.
            dialog.callback = SaveCallShowAction(activity.adapter!!)
            dialog.show()
        } else {
            showToast("已下载：" + CallShowMediaCache.getVideoPath(activity.currentVideo?.url))
        }
    }
}
