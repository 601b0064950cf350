/*
 * Pairs an image resource id with a nullable selected flag, false by default.
 */
package app.callshow.ui2

class ImageOption (
    var imageRes: Int = 0,
    var selected: Boolean? = false
)
