package callapp.feature.timer.setting

/** One delay of the fake call's delay grid. */
class TimeItem(val seconds: Int, var selected: Boolean)
