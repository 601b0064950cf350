/*
 * Response envelope for a page of rings: each ring has its title, singer, picture and audio URLs,
 * and isPlaying starts false.
 */
package com.model.bean

/**
 * One page of a category's rings from the content service.
 */
class RingListResponse {
    var code: Int = 0
    var message: String? = null
    var data: List<Data>? = null

    /** One ring; [isPlaying] is its state on screen. */
    class Data {
        var id: String? = null
        var title: String? = null
        var singer: String? = null
        var imgurl: String? = null
        var audiourl: String? = null
        var isPlaying: Boolean = false
    }
}
