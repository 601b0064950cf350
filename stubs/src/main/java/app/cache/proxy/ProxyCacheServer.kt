// Stand-in for AndroidVideoCache (its API under app.cache.proxy, which no registry serves): the
// members the video pager calls, written from its callers. A local HTTP proxy: the player asks for
// http://127.0.0.1:<port>/<encoded url>; the proxy fetches the original, streams it to the player
// and keeps the file under the config's cache root, so that a video once played is cached.
package app.cache.proxy

import android.content.Context
import android.util.Log
import app.cache.proxy.file.LruDiskUsage
import app.cache.proxy.file.Md5NameGenerator
import app.cache.proxy.headers.EmptyHeadersInjector
import app.cache.proxy.storage.SourceInfoStorage
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CacheConfig(
    val cacheRoot: File,
    val fileNameGenerator: Md5NameGenerator,
    val diskUsage: LruDiskUsage,
    val sourceInfoStorage: SourceInfoStorage,
    val headerInjector: EmptyHeadersInjector
)

object CacheStorageUtils {
    fun getCacheDirectory(context: Context): File = File(context.externalCacheDir ?: context.cacheDir, "video-cache")
}

object ProxyUtils {
    fun encode(url: String): String = URLEncoder.encode(url, "UTF-8")
}

/** Serves each request on [executor] (null: a pool of its own). */
class ProxyCacheServer(val config: CacheConfig, executor: ExecutorService?) {
    private val socket = ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"))
    /**
     * With no executor given, requests run on a pool that grows without bound, whereas the library
     * serves them on a fixed pool of eight threads.
     */
    private val pool = executor ?: Executors.newCachedThreadPool()
    val port: Int = socket.localPort

    init {
        Thread({
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                pool.execute { serve(client) }
            }
        }, "video-proxy").apply { isDaemon = true }.start()
    }

    /**
     * Here this only checks that the socket is open, whereas the library's check pings its own
     * server over HTTP.
     */
    fun isAlive(): Boolean = !socket.isClosed

    private fun serve(client: Socket): Unit = client.use {
        try {
            val input = client.getInputStream()
            val target = readLine(input)?.split(" ")?.getOrNull(1) ?: return@use
            var offset = 0L
            while (true) {
                val header = readLine(input) ?: break
                if (header.isEmpty()) break
                if (header.startsWith("Range:", true)) {
                    offset = header.substringAfter("=").substringBefore("-").trim().toLongOrNull() ?: 0L
                }
            }
            val url = URLDecoder.decode(target.removePrefix("/"), "UTF-8")
            val file = File(config.cacheRoot, config.fileNameGenerator.generate(url))
            // A second request for the same url waits here until the first download ends, whereas
            // the library lets both read the cache while it fills.
            synchronized(url.intern()) {
                if (!file.exists()) {
                    if (offset == 0L) return@use fetch(url, file, client.getOutputStream())
                    // A seek into a video that is not cached waits for the whole download before
                    // any byte is sent, whereas the library reads a far range straight from the
                    // source.
                    fetch(url, file, null)
                }
            }
            sendFile(file, offset, client.getOutputStream())
            config.diskUsage.executor.submit(config.diskUsage.TouchCallable(file))
        } catch (e: Exception) {
            LOG.error("Error serving a video", e)
        }
    }

    /** Downloads [url] into [file], streaming it to [out] (when given) as it comes. */
    private fun fetch(url: String, file: File, out: OutputStream?) {
        // The source is opened with no headers from config.headerInjector, whereas the library
        // asks its injector for headers on each source request.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val length = connection.contentLengthLong
            out?.write(head("200 OK", connection.contentType, length, null))
            file.parentFile?.mkdirs()
            val part = File(file.path + ".download")
            part.outputStream().use { saved ->
                connection.inputStream.use { body ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = body.read(buffer)
                        if (n < 0) break
                        saved.write(buffer, 0, n)
                        out?.write(buffer, 0, n)
                    }
                }
            }
            part.renameTo(file)
            config.diskUsage.executor.submit(config.diskUsage.TouchCallable(file))
        } finally {
            connection.disconnect()
        }
    }

    private fun sendFile(file: File, offset: Long, out: OutputStream) {
        val total = file.length()
        val range = if (offset > 0) "bytes $offset-${total - 1}/$total" else null
        out.write(head(if (range != null) "206 Partial Content" else "200 OK", "video/mp4", total - offset, range))
        file.inputStream().use { it.skip(offset); it.copyTo(out) }
    }

    private fun head(status: String, type: String?, length: Long, range: String?): ByteArray {
        val text = StringBuilder("HTTP/1.1 $status\r\nAccept-Ranges: bytes\r\nConnection: close\r\n")
            .append("Content-Type: ").append(type ?: "video/mp4").append("\r\n")
        if (length >= 0) text.append("Content-Length: ").append(length).append("\r\n")
        if (range != null) text.append("Content-Range: ").append(range).append("\r\n")
        return text.append("\r\n").toString().toByteArray()
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (line.isEmpty()) null else line.toString()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    object LOG {
        fun error(message: String, e: Throwable) {
            Log.e("ProxyCache", message, e)
        }
    }
}
