/*
 * Response envelope around a column tree: each ColsDTO may nest further columns in its own cols,
 * so the tree can be of any depth.
 */
package com.model.bean

/** The content server's call-show columns; a column may hold columns of its own. */
class CallShowResponse {
    var code: Int = 0
    var message: String? = null
    var data: DataDTO? = null

    class DataDTO {
        var cols: List<ColsDTO>? = null

        class ColsDTO {
            var id: String? = null
            var name: String? = null
            var selected: Boolean = false
            var cols: List<ColsDTO>? = null
        }
    }
}
