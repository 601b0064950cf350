/*
 * Keeps one shared instance that runs downloads on a two-thread pool. download registers the task
 * by hashKey and queues run, which streams the response into a .part file, renames it to fileName
 * and posts each stage to the listener on the main thread. The task leaves the map when it
 * completes or fails, so only a running task blocks a repeat request.
 */
package app.callshow.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads media files in the background, one task per [DownloadTask.hashKey]; a task asked for again
 * while it runs is not started twice.
 */
class MediaDownloader private constructor() {
    private val tasks = ConcurrentHashMap<String, DownloadTask>()
    private val executor = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()

    /** Starts [task], or gives back the same task when it is already downloading. */
    fun download(task: DownloadTask, callback: DownloadListener): DownloadTask {
        // When the key is already present, the running task is returned and this callback is never
        // called.
        tasks.putIfAbsent(task.hashKey!!, task)?.let { return it }
        task.status = DownloadTask.DOWNLOADING
        main.post { callback.onPrepare(task) }
        executor.execute { run(task, callback) }
        return task
    }

    /** Forgets the task of [hashKey], so that it can be asked for anew. */
    fun removeTask(hashKey: String) {
        tasks.remove(hashKey)
    }

    private fun run(task: DownloadTask, callback: DownloadListener) {
        try {
            client.newCall(Request.Builder().url(task.url!!).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val body = response.body()!!
                val total = body.contentLength()
                val dir = File(task.dirPath!!).apply { mkdirs() }
                // Writing under a .part name means a file with the final name exists only after
                // the whole body has arrived.
                val part = File(dir, task.fileName + ".part")
                main.post { callback.onStart(task) }
                part.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        // contentLength is -1 when the size is unknown, so progress then stays
                        // put; with 4096 of 8192 bytes read it is 50.
                        if (total > 0) task.progress = (done * 100 / total).toInt()
                        main.post { callback.onDownloading(task) }
                    }
                }
                if (!part.renameTo(File(dir, task.fileName!!))) throw IOException("cannot save " + task.fileName)
            }
            task.progress = 100
            task.status = DownloadTask.COMPLETED
            // The task is removed before the callback is posted, so the listener may request the
            // same key again at once.
            tasks.remove(task.hashKey)
            main.post { callback.onCompleted(task) }
        } catch (e: IOException) {
            task.status = DownloadTask.FAILED
            tasks.remove(task.hashKey)
            main.post { callback.onError(task, DownloadTask.FAILED) }
        }
    }

    companion object {
        private val downloader = MediaDownloader()

        @JvmStatic
        fun getInstance(context: Context): MediaDownloader = downloader
    }
}
