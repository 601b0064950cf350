package com.telderix.ui

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import callapp.feature.timer.setting.CallShowMediaCache
import callapp.feature.timer.setting.cache.CacheCallback
import callapp.feature.timer.setting.cache.JsonHelper
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import base.util.AppUtils as SPUtils

/**
 * Builds the start event from the saved timer state and the current inputs.
 */
class TimerTickAction(val listener: TimerStartListener) : () -> Unit {
    override fun invoke() {
        val activity: CallShowSettingActivity = listener.activity
        // A fake call vibrates as a ringing phone does (vibration true below); cb_ring decides the ring.
        // Runs before "timer_state" is read. The state below comes from preferences, not from the
        // Idle event this call posts.
        activity.resetTimer()
        val timer_seconds_c = activity.timerSeconds!!
        // Saved first, so the Idle and Stopped branches read this value back. Running and
        // RingSetDialog use the seconds stored in their state.
        SPUtils.put("timer_seconds", timer_seconds_c)
        val timer_state = SPUtils.getString("timer_state")
        // An empty or missing "timer_state" counts as Idle. A state outside these four branches
        // posts nothing.
        val state = if (TextUtils.isEmpty(timer_state)) CallShowMediaCache.Idle else JsonHelper.gson.fromJson(timer_state, CacheCallback::class.java).state
        if (state is CallShowMediaCache.Idle) {
            EventBus.getDefault().post(CallShowMediaCache.MediaDownloaderFactory(
                    SPUtils.getInt("timer_seconds"),
                    (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                     (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                    (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                    true, activity.selectedStyle!!))
        }else if (state is CallShowMediaCache.Running) {
            EventBus.getDefault().post(CallShowMediaCache.MediaDownloaderFactory(
                state.seconds,
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }else if (state is CallShowMediaCache.RingSetDialog) {
            // RingSetDialog posts RingSetEvent instead of MediaDownloaderFactory, with the same
            // arguments.
            EventBus.getDefault().post(CallShowMediaCache.RingSetEvent(
                state.seconds,
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }else if (state is CallShowMediaCache.Stopped) {
            EventBus.getDefault().post(CallShowMediaCache.MediaDownloaderFactory(
                SPUtils.getInt("timer_seconds"),
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }

    }
}
