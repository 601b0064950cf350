/*
 * Mutable holder of a wallpaper's numeric id, a nullable liked flag and a nullable url.
 */
package app.wallpaper.alarm

class WallpaperItem(

    var id: Int = 0,

    var liked: Boolean? = false,

    var url: String? = null

)
