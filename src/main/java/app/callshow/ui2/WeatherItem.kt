/*
 * Mutable pairing of a weather image resource id with its label.
 */
package app.callshow.ui2

class WeatherItem (var imageRes: Int=0,var label: String="")
