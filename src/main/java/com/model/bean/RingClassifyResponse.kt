/*
 * Response envelope for the ring categories: code, message and the category list, where every
 * category's isSelected starts false.
 */
package com.model.bean

/**
 * The content service's answer to the ring category request: the columns in [Data.cols].
 */
class RingClassifyResponse {
    var code: Int = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        var cols: List<Col>? = null

        /** One category; [isSelected] is the tab's state on screen. */
        class Col {
            var id: String? = null
            var name: String? = null
            var isSelected: Boolean = false
        }
    }
}
