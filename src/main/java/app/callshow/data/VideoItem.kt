/*
 * Kotlin's @Transient marks contentUri's field transient, so Gson and Java serialization skip it;
 * CreateListFragment fills every field from a MediaStore row.
 */
package app.callshow.data

import android.net.Uri

/**
 * A video or picture on the device (MediaStore): its media [id], file [path], [duration] in ms and
 * content address.
 */
class VideoItem {
    var id: Long = 0
    var path: String? = null
    var duration: Int = 0
    @Transient
    var contentUri: Uri? = null

    override fun toString(): String = "VideoItem(id=$id, path=$path, duration=$duration, uri=$contentUri)"
}
