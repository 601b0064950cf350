/*
 * Holds one picker option: a drawable resource ID and its label, both mutable.
 */
package app.callshow.ui2

class ImageItem(
    var imageRes: Int = 0, // 图片资源ID
    var label: String = "" // 选项标签
)
