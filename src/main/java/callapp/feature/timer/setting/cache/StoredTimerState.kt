package callapp.feature.timer.setting.cache

import callapp.feature.timer.setting.TimerState

/** The timer state as "timer_state" keeps it (through [JsonHelper.gson]). */
data class StoredTimerState(val state: TimerState)
