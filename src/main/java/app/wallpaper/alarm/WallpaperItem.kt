package app.wallpaper.alarm

class WallpaperItem(

    var id: Int = 0,

    var time: Boolean? = false,

    var imagePath: String? = null

)
