package app.callshow.cache

/**
 * Hears how a download goes. Every call comes on the main thread.
 */
interface CacheCallback {
    fun onPrepare(task: Complex?) {}
    fun onStart(task: Complex?) {}
    fun onDownloading(task: Complex?) {}

    /** The file was there already; nothing was downloaded. */
    fun onAlreadyDownload() {}
    fun onPause(task: Complex?) {}
    fun onCancel(task: Complex?) {}
    fun onError(task: Complex?, errorCode: Int) {}
    fun onCompleted(task: Complex?) {}
}
