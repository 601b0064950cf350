/*
 * Turns the setting screen's inputs into a timer command posted on EventBus. It resets the
 * activity's timer, stores the chosen seconds, reads the saved timer state and picks the command
 * and its seconds from that state. The name, number and ring come from the activity's cached
 * views, and vibration is always true.
 */
package com.telderix.ui

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import callapp.feature.timer.setting.TimerState
import callapp.feature.timer.setting.cache.StoredTimerState
import callapp.feature.timer.setting.cache.JsonHelper
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import base.util.AppUtils

/**
 * Builds the start event from the saved timer state and the current inputs.
 */
class StartTimerAction(val listener: TimerStartListener) : () -> Unit {
    override fun invoke() {
        val activity: CallShowSettingActivity = listener.activity
        // A fake call vibrates as a ringing phone does (vibration true below); cb_ring decides the ring.
        // Runs before "timer_state" is read. The state below comes from preferences, not from the
        // Idle event this call posts.
        activity.resetTimer()
        // timerSeconds and selectedStyle must be non-null by now, or the !! throws before anything
        // is posted.
        val seconds = activity.timerSeconds!!
        // Saved first, so the Idle and Stopped branches read this value back. Running and
        // RingSetDialog use the seconds stored in their state.
        AppUtils.put("timer_seconds", seconds)
        // Gson maps the saved JSON to StoredTimerState; a malformed value throws here, before any
        // command is posted.
        val stateJson = AppUtils.getString("timer_state")
        // An empty or missing "timer_state" counts as Idle. A state outside these four branches
        // posts nothing.
        val state = if (TextUtils.isEmpty(stateJson)) TimerState.Idle else JsonHelper.gson.fromJson(stateJson, StoredTimerState::class.java).state
        if (state is TimerState.Idle) {
            // Each view is found by id and cast; a missing view, or one of another type, makes the
            // cast throw and nothing is posted.
            EventBus.getDefault().post(TimerState.StartCommand(
                    AppUtils.getInt("timer_seconds"),
                    (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                     (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                    (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                    true, activity.selectedStyle!!))
        }else if (state is TimerState.Running) {
            // Running keeps the countdown it already had: a state saved with 30 seconds posts 30
            // even when the inputs now give 60.
            EventBus.getDefault().post(TimerState.StartCommand(
                state.seconds,
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }else if (state is TimerState.RingSetDialog) {
            // RingSetDialog posts ResumeCommand instead of StartCommand, with the same
            // arguments.
            EventBus.getDefault().post(TimerState.ResumeCommand(
                state.seconds,
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }else if (state is TimerState.Stopped) {
            // Stopped posts the same StartCommand as Idle, from the newly stored seconds.
            EventBus.getDefault().post(TimerState.StartCommand(
                AppUtils.getInt("timer_seconds"),
                (activity.findCachedView(R.id.et_name) as EditText).text.toString(),
                (activity.findCachedView(R.id.et_number) as EditText).text.toString(),
                (activity.findCachedView(R.id.cb_ring) as CheckBox).isChecked,
                true, activity.selectedStyle!!))
        }

    }
}
