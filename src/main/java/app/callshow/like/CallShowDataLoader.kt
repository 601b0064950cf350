/*
 * Fetches the call-show column list for one fixed parent id, flattens it into the fragment's
 * columns and starts loading the first column's videos. The top-level columns other than 318629
 * come first, then the children of column 318629 minus the one named "美女". The first entry is
 * selected, and its id becomes columnId before getDataList runs.
 */
package app.callshow.like

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ApiProvider
import base.util.AppUtils
import com.model.bean.CallShowResponse
import com.quanenia.ikkkle.wallpaper.WallpaperHomeFragment
import com.quanenia.ikkkle.wallpaper.getDataList
import com.xy.callshow.streamer.R
import java.util.HashMap
import java.util.UUID
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun WallpaperHomeFragment.loadCallShowData() {
    try {
        val params = HashMap<String, Any>()
        params["a"] = "YOUR_APP_KEY"
        params["id"] = "318633"
        // px is the page index and ps the page size, as in VideoListActivity.getDataList, so this
        // asks for the first 20 columns.
        params["px"] = 0
        params["ps"] = 20
        // Fresh for every call: a UUID with its dashes removed is 32 hex characters.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        val netResponse = ApiProvider(4).getService().fetchCallShows(params)
        netResponse.data?.cols?.let {
            val firstItems = it.filter { it.id != "318629" }
            // The column with id 318629 carries its own nested list of columns
            val hots = it.filter { it.id == "318629" }
            // If no column has id 318629, hots[0] throws; that is not a timeout, so the catch
            // drops it and columns stays unchanged.
            var cols = hots[0].cols as List<CallShowResponse.DataDTO.ColsDTO>
            // Top-level columns are added first, so they come before the nested ones.
            columns.addAll(firstItems)
            cols.forEach {
                if (it.name == "美女") {
                    // Reassigning builds a new list, so forEach keeps walking the original list.
                    cols = cols.minus(it)
                }
            }
            columns.addAll(cols)
            // addAll appends without clearing columns, so columns[0] is whatever was already first
            // in it before this call, if anything was.
            columns[0].selected = true
            columnId = columns[0].id
            AppUtils.log("subid ${columns[0].id}")
            // The column's videos start loading only after the columns and columnId are set.
            wallpaperJob = CoroutineScope(Dispatchers.Main).launch {
                getDataList()
            }
        }

    } catch (e: Exception) {
        // Only timeouts, a socket's included, and SSL handshake failures swap in the empty view;
        // other exceptions are dropped.
        when(e) {
            is java.util.concurrent.TimeoutException, is java.net.SocketTimeoutException, is SSLHandshakeException -> {
                val listView = view?.findViewById<RecyclerView>(R.id.rcv_callshow)
                listView?.visibility = View.GONE
                val emptyView = view?.findViewById<LinearLayout>(R.id.ll_callshow_empty)!!
                emptyView.visibility = View.VISIBLE
            }
        }

    }
}
