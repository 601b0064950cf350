/*
 * Runs the settings screen for the timed call show. Views are found through a per-id cache, the
 * chosen style and timer length are kept in selectedStyle and timerSeconds, and timer events are
 * relayed over the default EventBus. initData registers the subscriber and onDestroy unregisters
 * it, so events reach the screen only between those two calls. The style row and the start button
 * each hand their work to a listener that shows an ad before acting. The style picker's answer
 * comes back through onActivityResult.
 */
package com.telderix.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.actions.BannerAds as AdHelper
import app.common.utils.ClickHelper as ClickUtils
import app.util.view.ViewUtils
import callapp.feature.timer.setting.TimerState
import callapp.feature.timer.setting.CallTimerService
import callapp.feature.timer.setting.TimeItem
import callapp.feature.timer.setting.TimeItemAdapter
import callapp.feature.timer.setting.cache.StoredTimerState
import callapp.feature.timer.setting.cache.JsonHelper
import com.telderix.app.CallShowApplication
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import base.util.AppUtils

/**
 * Settings screen for the timed call show. selectedStyle and timerSeconds are read by
 * StartTimerAction when the start button is clicked.
 */
class CallShowSettingActivity : BaseActivity() {
    /**
     * Created on first use in findCachedView. It maps a view id to the view found for it, so
     * repeated lookups of the same id skip findViewById.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Style code shown in tv_style, which OpenStyleAction sends to the picker. onActivityResult
     * overwrites it, with 0 when the extra is absent or null when no data Intent comes back.
     */
    var selectedStyle: Int? = 1
    /**
     * Timer length in seconds. It starts at 5 to match the preselected first entry of timeItems,
     * and the grid click handler updates it.
     */
    var timerSeconds: Int? = 5

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_call_show_setting
    }

    /**
     * Five timer choices shown two per row, with only the 5 second entry selected at first.
     */
    var timeItems: ArrayList<TimeItem>? =
        arrayListOf(
            TimeItem(5, true),
            TimeItem(10, false),
            TimeItem(20, false),
            TimeItem(30, false),
            TimeItem(40, false)
        )
    var adapter: TimeItemAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 101, the code OpenStyleAction uses, combined with result 103 is handled.
        // Any other reply leaves the style and label unchanged.
        if (requestCode == 101 && resultCode == 103) {
            selectedStyle = data?.getIntExtra("selectStyle", 0)

            // A value outside 1 to 4, including 0 or null, matches no branch and leaves the label
            // as it was, though selectedStyle still holds that value.
            when (selectedStyle) {
                1 -> (findCachedView(R.id.tv_style) as TextView).text = "星光璀璨"
                2 -> (findCachedView(R.id.tv_style) as TextView).text = "纵享丝滑"
                3 -> (findCachedView(R.id.tv_style) as TextView).text = "流光溢彩"
                4 -> (findCachedView(R.id.tv_style) as TextView).text = "生意盎然"
            }
        }
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rlMulcallTop = findCachedView(R.id.rl_mulcall_top) as RelativeLayout
        ViewUtils.setupTopBar(this, rlMulcallTop)
        val decorView = window.decorView
        // Clears only the light status bar flag and keeps every other system UI flag as it was.
        decorView?.systemUiVisibility = decorView?.systemUiVisibility!! and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        EventBus.getDefault().register(this)
        val ivBack = findCachedView(R.id.iv_back) as ImageView
        ivBack.setOnClickListener {
            finish()
        }

        // When timer_end is stored as true, the saved timer state becomes Idle as JSON and the
        // saved seconds become 0. The flag is then cleared, so this reset runs once for each time
        // the flag is set.
        val timerEnd = AppUtils.getBoolean("timer_end")
        if (timerEnd) {
            AppUtils.put("timer_state", JsonHelper.gson.toJson(StoredTimerState(TimerState.Idle)))
            AppUtils.put("timer_seconds", 0)
            AppUtils.put("timer_end", false)
        }

        val cbRing = findCachedView(R.id.cb_ring) as CheckBox
        // Any check change shows an ad with NoOpAction as the follow-up, so nothing runs after the
        // ad and the checked state is not read here.
        cbRing.setOnCheckedChangeListener { _, _ ->
            AdHelper.showAd(this, NoOpAction)
        }

        val etName = findCachedView(R.id.et_name) as EditText
        // Setting filters replaces any filters set by the layout. The name is capped at 8
        // characters, and the number below at 11.
        etName.filters = arrayOf(InputFilter.LengthFilter(8))

        val etNumber = findCachedView(R.id.et_number) as EditText
        etNumber.filters = arrayOf(InputFilter.LengthFilter(11))

        (findCachedView(R.id.et_name) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removes every space by splitting on it and joining the pieces. setText fires
                // this watcher again, but the new text has no spaces, so it stops there. Example:
                // typing a space after abc gives start 3, and the text becomes abc with the cursor
                // back at 3.
                if (s.toString().contains(" ")) {
                    val strings: List<String>? =
                        s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    if (strings != null) {
                        for (i in 0 until strings.size) {
                            buffer.append(strings[i])
                        }
                    }
                    (findCachedView(R.id.et_name) as EditText?)?.setText(buffer.toString())
                    // 设置新的光标所在位置
                    (findCachedView(R.id.et_name) as EditText?)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        (findCachedView(R.id.et_number) as EditText?)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same space removal as the name field, applied to the number field.
                if (s.toString().contains(" ")) {
                    val strings: List<String>? =
                        s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    if (strings != null) {
                        for (i in 0 until strings.size) {
                            buffer.append(strings[i])
                        }
                    }
                    (findCachedView(R.id.et_number) as EditText?)?.setText(buffer.toString())
                    // 设置新的光标所在位置
                    (findCachedView(R.id.et_number) as EditText?)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        // Two columns with vertical scrolling turned off, so the five entries sit in three rows
        // and the list never scrolls by itself.
        val gridLayoutManager: GridLayoutManager = object : GridLayoutManager(this@CallShowSettingActivity, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        (findCachedView(R.id.rcv_time_item) as RecyclerView).layoutManager = gridLayoutManager
        adapter = TimeItemAdapter()
        (findCachedView(R.id.rcv_time_item) as RecyclerView).adapter = adapter
        adapter?.setItems(timeItems)
        adapter?.setOnItemClickListener { adapter, view, position ->
            for (timeItem in timeItems!!) {
                timeItem.selected = false
            }
            timeItems!![position].selected = !timeItems!![position].selected
            // Redraws every item, because the entry that was selected before may sit anywhere in
            // the list.
            this@CallShowSettingActivity.adapter?.notifyDataSetChanged()
            timerSeconds = timeItems!![position].seconds
        }

        val rlSelectStyle = findCachedView(R.id.rl_select_style) as RelativeLayout
        // Both taps go through ClickUtils.bindClick to listeners that show an ad first. The style
        // row then opens the picker, and the start button runs StartTimerAction.
        ClickUtils.bindClick(rlSelectStyle, StyleClickListener(this))

        val tvMlClick = findCachedView(R.id.tv_ml_click) as TextView
        ClickUtils.bindClick(tvMlClick, TimerStartListener(this))
    }

    /**
     * Returns the cached view for id, calling findViewById on a miss and storing the result. A
     * missing id yields null, which is stored but looked up again on each later call, since null
     * counts as a miss.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache!![id]
        if (view == null) {
            val view = findViewById<View>(id)
            viewCache!![id] = view
            return view
        } else {
            return view
        }
    }

    /**
     * Answers a Finished event by posting Stopped on the same bus, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(finished: TimerState.Finished) {
        EventBus.getDefault().post(TimerState.Stopped)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(idle: TimerState.Idle) {
    }

    /** A start or resume command starts the timer service with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(start: TimerState.StartCommand) {
        // The command object is sent under the extra key command.
        startService(Intent(this, CallTimerService::class.java).putExtra("command", start))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(resume: TimerState.ResumeCommand) {
        startService(Intent(this, CallTimerService::class.java).putExtra("command", resume))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paused: TimerState.RingSetDialog) {
    }

    /**
     * Posts Idle on the bus and cancels the notification with id 9999 through the application's
     * NotificationManager.
     */
    fun resetTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        val systemService = CallShowApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)
        (systemService as NotificationManager).cancel(9999)
    }
}
