/*
 * Registers a downloaded ring in MediaStore and sets it as the default ringtone, then calls the
 * listener. The file must already sit at the path CallShowMediaCache gives for the URL. Every step
 * shares one try block, so any failure, from a missing file to a null insert result, is logged and
 * toasted, and onSuccess is then not called.
 */
package com.common.helper

import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.callshow.cache.CallShowMediaCache
import base.util.AppUtils
import java.io.File

/**
 * Makes a downloaded ring the phone's default ringtone: the file (CallShowMediaCache's path for
 * its URL) goes into MediaStore as a ringtone, and that entry becomes the default.
 */
object RingtoneHelper {
    interface OnSetListener {
        fun onSuccess()
    }

    fun setRingtone(context: Context, url: String?, title: String?, singer: String?, listener: OnSetListener) {
        val file = File(CallShowMediaCache.getRingPath(url))
        try {
            // Throwing here sends a missing download to the same log and toast as every other
            // failure.
            if (!file.isFile) throw IllegalStateException("not downloaded: $file")
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.TITLE, title ?: file.name)
            values.put(MediaStore.Audio.AudioColumns.ARTIST, singer)
            // The type is always given as AAC, whatever the file holds.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac")
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
            val resolver = context.contentResolver
            val uri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The ring lives in the app's own files, which MediaStore does not index: copy it in.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                // A null insert result fails at the !! and ends in the catch.
                resolver.openOutputStream(uri!!)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            } else {
                // Before Q the entry points at the file where it lies, so nothing is copied.
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!, values)
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
            // Runs only after the default has been set without an exception.
            listener.onSuccess()
        } catch (e: Exception) {
            AppUtils.log("setRingtone: $e")
            AppUtils.showToast("铃声设置失败")
        }
    }
}
