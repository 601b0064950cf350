// Stand-in for AndroidVideoCache's file naming and cache trimming (see ../ProxyCacheServer.kt).
package app.cache.proxy.file

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Names a cached file by the MD5 of its address, keeping the address's extension. */
class Md5NameGenerator {
    fun generate(url: String): String {
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16).padStart(32, '0')
        // The query is cut off before the extension is taken, so a.mp4?x=1 gives the MD5 plus
        // .mp4, whereas the library's generator finds the text after the last dot too long and
        // gives the bare MD5.
        val extension = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        return if (extension.isEmpty() || extension.length > 4) md5 else "$md5.$extension"
    }
}

/** Keeps the cache within its limit: a used file is marked newest, and the oldest go first. */
abstract class LruDiskUsage {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    protected abstract fun accept(totalSize: Long, count: Int): Boolean

    inner class TouchCallable(private val file: File) : Callable<Unit> {
        override fun call() {
            file.setLastModified(System.currentTimeMillis())
            val files = file.parentFile?.listFiles { f -> f.isFile && !f.name.endsWith(".download") }
                ?.sortedBy { it.lastModified() }?.toMutableList() ?: return
            while (files.size > 1 && !accept(files.sumOf { it.length() }, files.size)) {
                files.removeAt(0).delete()
            }
        }
    }
}

class TotalCountDiskUsage(private val maxCount: Int) : LruDiskUsage() {
    override fun accept(totalSize: Long, count: Int) = count <= maxCount
}

class TotalSizeDiskUsage(private val maxSize: Long) : LruDiskUsage() {
    override fun accept(totalSize: Long, count: Int) = totalSize <= maxSize
}
