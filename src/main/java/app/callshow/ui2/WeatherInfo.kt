package app.callshow.ui2

/**
 * Every field has a default, so an empty instance needs no arguments.
 */
class WeatherInfo(
    var id: Int=0,
    var ids: IntArray? = null,
    var name: String? = "",
    var desc: String? = "",
    var weatherItem: WeatherItem? = null,
    var imageOption: ImageOption? = null,
    var imageItem: ImageItem? = null
)
