package callapp.feature.timer.setting.cache

import callapp.feature.timer.setting.CallShowMediaCache

/** The timer state as "timer_state" keeps it (through [JsonHelper.gson]). */
data class CacheCallback(val state: CallShowMediaCache)
