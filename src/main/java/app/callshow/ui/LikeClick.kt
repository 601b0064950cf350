/*
 * Flips the like state of the activity's current video. It reads the stored like list, replaces
 * the video's entry with one holding the new state and writes the list back as JSON under
 * "callshow_like". Then it refreshes the like icon and shows the result dialog.
 */
package app.callshow.ui

import app.common.utils.ClickHelper
import app.callshow.like.CallShowLike
import app.callshow.like.loadLikes
import app.ui.dialog.LikeResultDialog
import com.app.incall.VideoListActivity
import com.google.gson.Gson
import core.util.AppUtils

// Toggles the like state of the current video and stores the updated list.
class LikeClick(val owner: VideoListActivity.VideoAdapter, val holder: VideoListActivity.VideoViewHolder) : ClickHelper.Callback {
    override fun onClick() {
        val v = owner.activity
        val videoId = v.currentVideo?.id
        val wasLiked = loadLikes().find { it.title == videoId }?.liked == true
        // The new state flips the stored one; a video with no stored entry counts as unliked, so
        // it becomes liked.
        v.isLiked = wasLiked.not()
        val item = CallShowLike(v.currentVideo?.id, v.isLiked)
        val likes = loadLikes()
        val iter = likes.iterator()
        // Drops every entry for this video, so after the add below the list holds exactly one for
        // it.
        while (iter.hasNext()) {
            val like = iter.next()
            if (like.title == item.title) {
                iter.remove()
            }
        }
        // Added at the end, so a video liked again moves to the end of the stored list.
        likes.add(item)
        if (likes.isEmpty()) {
            AppUtils.put("callshow_like", "")
        } else {
            AppUtils.put(
                "callshow_like",
                Gson().toJson(likes)
            )
        }
        // The icon and the dialog read v.isLiked, set above, so they show the state just stored.
        VideoListActivity.updateLikeState(v, holder.likeIcon, v.isLiked)
        LikeResultDialog(v, v.isLiked).show()
    }
}
