/*
 * Fetches one page of ten videos of VideoListActivity.columnId and appends it to the shared
 * videoList, then refreshes the adapter; a short page clears hasMore.
 */
package app.callshow.ui

import app.net.api.ApiProvider
import com.app.incall.VideoListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.UUID

@OptIn(DelicateCoroutinesApi::class)
fun VideoListActivity.getDataList() {
    // Runs outside any caller scope, on the main thread that owns the list and the adapter; every
    // exception, including a null columnId, is swallowed.
    GlobalScope.launch(Dispatchers.Main) {
        try {
            val param: MutableMap<String, Any> = HashMap()
            param["a"] = "YOUR_APP_KEY"
            param["id"] = VideoListActivity.columnId!!
            // pageNumber is sent as it stands; nothing here advances it.
            param["px"] = VideoListActivity.pageNumber
            // Page size; must match the 10 checked below.
            param["ps"] = 10
            // A UUID without dashes gives a fresh 32-character token per request.
            param["tc"] =
                UUID.randomUUID().toString().replace("-", "")
            val res = ApiProvider(4).getService().getVideoList(param)
            res.apply {
                // Null data leaves hasMore and the list unchanged.
                if (data == null) return@launch
                // A page of 7 items clears hasMore yet is still appended below; a page of exactly
                // 10 leaves it set.
                if (this.data!!.size < 10) {
                    this@getDataList.hasMore = false
                }
                // A null videoList drops the page, but the adapter is still notified.
                VideoListActivity.videoList?.addAll(data!!)
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
        }
    }
}
