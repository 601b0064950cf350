package com.evnelia.picker

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.net.api.ApiProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.network.bean.Response
import com.quanenia.ikkkle.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xy.callshow.streamer.R
import common.util.AppUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

class RingtonePickerActivity : BaseActivity() {

    private var tabs: List<Response.Data.Col>? =
        null
    private var subAdapter: BaseQuickAdapter<Response.Data.Col, *>? =
        null

    private var selectedId = -1

    override fun prepareActivity() {
        getData()
    }

    private fun getData() {
        lifecycleScope.launch(start = CoroutineStart.DEFAULT,
            block = {
                try {
                    val hashMap: MutableMap<String, Any> = HashMap()
                    hashMap["a"] = "YOUR_APP_KEY"
                    hashMap["id"] = "YOUR_APP_ID"
                    hashMap["px"] = 0
                    hashMap["ps"] = 20
                    // A fresh value per request: 32 hex characters, a UUID with its four hyphens
                    // removed.
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val apiService = ApiProvider(4).getService()
                    val response = apiService.fetchData(hashMap)
                    if (response.data?.cols != null) {
                        // Drop the carousel and hot-songs categories from the tab list
                        tabs = response.data?.cols!!.filter { it.name != "轮播图" }
                        tabs = tabs!!.filter { it.name != "抖音热歌" }
                        // If the filters leave no tabs, this indexing throws and the catch below
                        // ignores it, so no tab is selected and nothing loads.
                        tabs!![0].setSelected(true)
                        // Set before getDataList() so the first list request is for the first
                        // remaining tab.
                        selectedId = tabs!![0].id
                        AppUtils.log(
                            "subid ${tabs!![0].id}"
                        )

                        subAdapter?.setNewData(tabs!!.toMutableList())
                        getDataList()
                        buildTagViews()
                        // Attached only after tabs arrive, so taps before loading do nothing.
                        subAdapter?.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                selectTab(position)
                            }
                        })
                    }
                } catch (e: Exception) {
                    // Only timeouts and TLS handshake failures switch to the no-network view; any
                    // other exception leaves the screen unchanged.
                    if (e is TimeoutException || e is SSLHandshakeException) {
                        findViewById<LinearLayout>(R.id.ll_rcv).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_flow).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }
            })
    }

}
