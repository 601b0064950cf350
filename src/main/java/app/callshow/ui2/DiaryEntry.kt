/*
 * Mutable diary record with an id, an optional date array, title, content, weather, image and
 * feel.
 */
package app.callshow.ui2

class DiaryEntry(
    var id: Int=0,
    var date: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var weatherItem: WeatherItem? = null,
    var image: ImageOption? = null,
    var feel: ImageItem? = null
)
