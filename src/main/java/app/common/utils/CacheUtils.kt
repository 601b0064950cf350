/*
 * Measures and deletes cache directories. cacheSize walks the internal cache tree, adds the
 * external one only while external storage is mounted, and scales the byte total by 1024 per unit.
 * deleteDir removes a tree depth-first.
 */
package app.common.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

object CacheUtils {
    /** The size of the app's internal and external caches, e.g. "0.00B", "12.50KB", "3.20MB". */
    fun cacheSize(context: Context): String {
        var size = sizeOf(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += sizeOf(context.externalCacheDir)
        }
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Scaling stops at GB: 1572864 bytes becomes 1536 KB, then 1.5 MB, shown as "1.50MB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    private fun sizeOf(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // A directory whose listing returns null counts as 0 bytes, as do a missing file and a
        // null directory.
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0
    }

    /** Deletes [dir] with everything in it; true when it is gone. */
    fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            // Stops at the first child that cannot be deleted and returns false, leaving the
            // children already removed deleted.
            dir.listFiles()?.forEach { if (!deleteDir(it)) return false }
        }
        return dir.delete()
    }
}
