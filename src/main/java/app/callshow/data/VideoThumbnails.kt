/*
 * Wraps a Context so that getThumbnail can ask MediaStore for the MINI_KIND thumbnail of a video's
 * media id; the Bitmap? result may be null.
 */
package app.callshow.data

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

/** Gives the device's video thumbnails. */
class VideoThumbnails private constructor(private val context: Context) {

    fun getThumbnail(id: Long): Bitmap? = MediaStore.Video.Thumbnails.getThumbnail(
        context.contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null
    )

    companion object {
        fun create(context: Context) = VideoThumbnails(context)
    }
}
