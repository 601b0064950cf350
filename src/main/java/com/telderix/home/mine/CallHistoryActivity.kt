package com.telderix.home.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.model.bean.VideoListResponse
import com.model.bean.EventMessage
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.callshow.cache.CallShowMediaCache
import app.util.view.ViewUtils
import app.goods.ui.DeleteSelectedListener
import app.goods.ui.CheckStateHandler
import app.goods.ui.HistoryItemClickListener
import app.ui.dialog.DeleteConfirmDialog
import app.video.detail.CallHistoryAdapter
import base.util.AppUtils

class CallHistoryActivity : BaseActivity() {

    /**
     * Created lazily by refreshHistoryView on the first load that finds stored entries; its edit
     * mode and listeners are then set from this activity.
     */
    var adapter: CallHistoryAdapter? = null
    /**
     * Starts true, and the first tap on the edit button sets it to false; while it is false, every
     * later tap opens the delete confirmation instead.
     */
    var editMode = true
    /**
     * The adapter is built around this exact list instance, so refreshHistoryView clears and
     * refills it in place and only has to notify the adapter.
     */
    var historyList = mutableListOf<VideoListResponse.DataDTO>()

    override fun getLayoutId(): Int = R.layout.activity_call_history

    /**
     * Maps each view id to the view found on its first lookup, so repeated getCachedView calls for
     * the same id skip findViewById.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * The cast to T is unchecked, so the type the caller declares must match the real view class,
     * or the assignment throws ClassCastException.
     */
    fun <T : View> getCachedView(id: Int): T {
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registration is paired with the unregister in onDestroy, so onEvent receives
        // "setCallPhone" messages only while the activity is alive.
        EventBus.getDefault().register(this)
        val rlTop: RelativeLayout = getCachedView(R.id.rl_call_history_top)
        ViewUtils.setupTopBar(this, rlTop)
        // OR-ing the flag keeps whatever system UI flags were already set and only adds dark
        // status bar icons.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val rcHistory: RecyclerView = getCachedView(R.id.rcv_call_history)
        rcHistory.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        val ivBack: ImageView = getCachedView(R.id.iv_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val tvEdit: TextView = getCachedView(R.id.tv_edit)
        tvEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // First tap: it disables the edit button, swaps its label, passes the new mode to
                // the adapter and rebinds every row so the items pick up the changed mode.
                if (editMode) {
                    editMode = false
                    val tvEdit: TextView = getCachedView(R.id.tv_edit)
                    tvEdit.isEnabled = false
                    val tvEdit2: TextView = getCachedView(R.id.tv_edit)
                    tvEdit2.text = "\u5220\u9664"
                    adapter?.editMode = editMode
                    adapter?.notifyItemRangeChanged(0, historyList.size)
                } else {
                    // The dialog's confirm listener holds this activity, which gives
                    // deleteSelectedHistory the historyList to read.
                    val dialog = DeleteConfirmDialog(this@CallHistoryActivity)
                    dialog.confirmListener = DeleteSelectedListener(this@CallHistoryActivity)
                    dialog.show()
                }
            }
        })
    }

    /**
     * Loads the JSON list stored under "history_manager", and an empty string gives an empty list.
     * It shows or hides the edit button, refills historyList in the order produced by
     * AppUtils.reverseList, and then either creates the adapter or notifies it.
     */
    private fun refreshHistoryView() {
        val localHistory = AppUtils.getString("history_manager")
        val savedHistory: MutableList<VideoListResponse.DataDTO> =
            if (TextUtils.isEmpty(localHistory)) {
                ArrayList()
            } else {
                val gson = Gson()
                val type = object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                gson.fromJson<MutableList<VideoListResponse.DataDTO>>(localHistory, type)
            }
        // With no saved entries the edit button is hidden, so selection mode can't be entered on
        // an empty page.
        if (savedHistory.size <= 0) {
            val tvEdit: TextView = getCachedView(R.id.tv_edit)
            tvEdit.visibility = View.GONE
        } else {
            val tvEdit: TextView = getCachedView(R.id.tv_edit)
            tvEdit.visibility = View.VISIBLE
        }

        // Clearing first keeps repeated refreshes, such as the one after each deletion, from
        // stacking duplicate entries.
        historyList.clear()
        val localHistory2 = AppUtils.getString("history_manager")
        val list: MutableList<VideoListResponse.DataDTO> =
            if (TextUtils.isEmpty(localHistory2)) {
                ArrayList()
            } else {
                val gson = Gson()
                val type = object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                gson.fromJson<MutableList<VideoListResponse.DataDTO>>(localHistory2, type)
            }
        // With nothing stored, the grid is hidden and the empty-state layout is shown.
        if (list.size <= 0) {
            val rcHistory: RecyclerView = getCachedView(R.id.rcv_call_history)
            rcHistory.visibility = View.GONE
            val llNoVideo: LinearLayout = getCachedView(R.id.ll_no_video)
            llNoVideo.visibility = View.VISIBLE
        } else {
            AppUtils.reverseList(list)
            historyList.addAll(list)
            // The adapter is created only once; later refreshes mutate the same historyList and
            // call notifyDataSetChanged.
            if (adapter == null) {
                adapter = CallHistoryAdapter(this@CallHistoryActivity, historyList)
                val rcHistory: RecyclerView = getCachedView(R.id.rcv_call_history)
                rcHistory.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
            // These handlers are reassigned on every non-empty refresh, and each one holds a
            // reference to this activity.
            adapter?.checkStateHandler = CheckStateHandler(this@CallHistoryActivity)
            adapter?.onItemClickListener = HistoryItemClickListener(this@CallHistoryActivity)
        }
    }


    companion object {
        @JvmStatic
        fun deleteSelectedHistory(activity: CallHistoryActivity) {
            if (activity.historyList.size > 0) {
                var ids = ""
                for (datum in activity.historyList) {
                    if (datum.isSelected()) {
                        ids = "$ids${datum.id},"
                    }
                }
                // If no item is selected, nothing is removed and the page is not refreshed.
                if (!TextUtils.isEmpty(ids)) {
                    // The trailing comma leaves an empty last element, e.g. "3,7," splits to "3",
                    // "7", "", and the empty check below skips it.
                    val idArray = ids.split(",")
                    for (id in idArray) {
                        if (!TextUtils.isEmpty(id)) {
                            val tvEdit: TextView = activity.getCachedView(R.id.tv_edit)
                            tvEdit.isEnabled = false
                            // 删除当前设置的来电历史记录的时候 把当前来电记录清空
                            val callPhoneVideo: String = AppUtils.getString("CallPhoneVideo")
                            val localHistory =
                                AppUtils.getString("history_manager")
                            val list: MutableList<VideoListResponse.DataDTO> =
                                if (TextUtils.isEmpty(localHistory)) {
                                    ArrayList()
                                } else {
                                    val gson = Gson()
                                    val type =
                                        object :
                                            TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                                    gson.fromJson<MutableList<VideoListResponse.DataDTO>>(
                                        localHistory,
                                        type
                                    )
                                }
                            // Holds the id of the stored entry whose cached video path equals the
                            // CallPhoneVideo value; when several match, the last one wins, and it
                            // stays null when none match.
                            var currentVideoId:String? = null
                            if (list.size > 0) {
                                for (datum in list) {
                                    if (TextUtils.equals(callPhoneVideo, CallShowMediaCache.getVideoPath(datum.url))) {
                                        currentVideoId = datum.id
                                    }
                                }
                            }

                            // Only when the id being deleted is the one whose video is in use does
                            // the code blank the setting and broadcast "setCallPhone"; this
                            // activity's onEvent receives that broadcast too.
                            if (TextUtils.equals(id, currentVideoId)) {
                                AppUtils.putString("CallPhoneVideo", "")
                                EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
                            }

                            val localHistory2 =
                                AppUtils.getString("history_manager")
                            val list2 =
                                if (TextUtils.isEmpty(localHistory2)) {
                                    ArrayList<VideoListResponse.DataDTO>()
                                } else {
                                    val gson = Gson()
                                    val type =
                                        object :
                                            TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                                    gson.fromJson<MutableList<VideoListResponse.DataDTO>>(
                                        localHistory2,
                                        type
                                    )
                                }
                            // The stored list is read again and the last entry whose id text
                            // equals this id is kept.
                            var dataDTO: VideoListResponse.DataDTO? = null
                            if (list2.size > 0) {
                                for (datum in list2) {
                                    if (TextUtils.equals(id, datum.id.toString())) {
                                        dataDTO = datum
                                    }
                                }
                            }
                            // The not-null assertion needs a stored entry with this id. It sits
                            // outside the try, so an id that is no longer stored throws here
                            // instead of being skipped.
                            val bean: VideoListResponse.DataDTO = dataDTO!!
                            // Any exception while reloading, removing or saving is caught and
                            // ignored, and the loop moves on to the next id.
                            try {
                                val localHistory3 =
                                    AppUtils.getString("history_manager")
                                val list3 =
                                    if (TextUtils.isEmpty(localHistory3)) {
                                        ArrayList<VideoListResponse.DataDTO>()
                                    } else {
                                        val gson = Gson()
                                        val type =
                                            object :
                                                TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                                        gson.fromJson<MutableList<VideoListResponse.DataDTO>>(
                                            localHistory3,
                                            type
                                        )
                                    }
                                var delete: VideoListResponse.DataDTO? = null

                                // Entries are matched by id, and only one entry (the last match)
                                // is removed for each selected id.
                                for (item in list3) {
                                    if (item.id == bean.id) {
                                        delete = item
                                    }
                                }
                                if (delete != null) {
                                    list3.remove(delete)
                                }

                                // What remains is saved as JSON. An emptied list is saved as an
                                // empty string, which refreshHistoryView reads back as no history
                                // and answers with the empty-state layout.
                                if (list3.size > 0) {
                                    if (list3.isEmpty()) {
                                        continue
                                    }
                                    val gson = Gson()
                                    val json: String = gson.toJson(list3)
                                    AppUtils.putString("history_manager", json)
                                } else {

                                    AppUtils.putString("history_manager", "")
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // 删除刷新本页面数据
                    activity.refreshHistoryView()
                }
            }
        }
    }

    override fun initListener() {
        // The first load of the history list happens here.
        refreshHistoryView()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering messages to an
        // activity that is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN mode delivers the message on the UI thread, which is where the adapter notification has
     * to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        when (eventMessage.message) {
            "setCallPhone" -> {
                android.util.Log.i("CallHistory", "update list " + eventMessage.message)
                // Rebinding every row lets the items reflect the changed CallPhoneVideo setting;
                // all other messages are ignored.
                adapter?.notifyDataSetChanged()
            }

            else -> {}
        }
    }
}
