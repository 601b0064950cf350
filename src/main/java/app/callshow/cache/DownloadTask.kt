/*
 * A mutable record that MediaDownloader keys by hashKey and updates from its worker thread,
 * setting status to one of the three constants and progress as bytes arrive.
 */
package app.callshow.cache

/**
 * One download: [url] is saved as [dirPath] + [fileName]. [status] is [DOWNLOADING] while it runs;
 * [progress] counts 0 to 100.
 */
class DownloadTask {
    @JvmField var url: String? = null
    @JvmField var dirPath: String? = null
    @JvmField var fileName: String? = null
    @JvmField var hashKey: String? = null
    @JvmField var status = 0
    @JvmField var progress = 0

    companion object {
        const val DOWNLOADING = 2
        const val COMPLETED = 4
        const val FAILED = 5
    }
}
