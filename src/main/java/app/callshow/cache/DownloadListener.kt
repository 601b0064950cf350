/*
 * Every method has an empty default body, so a listener such as VideoDownloadListener overrides
 * only the events it needs; MediaDownloader delivers its calls through a main-looper Handler.
 */
package app.callshow.cache

/**
 * Hears how a download goes. Every call comes on the main thread.
 */
interface DownloadListener {
    fun onPrepare(task: DownloadTask?) {}
    fun onStart(task: DownloadTask?) {}
    fun onDownloading(task: DownloadTask?) {}

    /** The file was there already; nothing was downloaded. */
    fun onAlreadyDownload() {}
    fun onPause(task: DownloadTask?) {}
    fun onCancel(task: DownloadTask?) {}
    fun onError(task: DownloadTask?, errorCode: Int) {}
    fun onCompleted(task: DownloadTask?) {}
}
