/*
 * One instance, created eagerly and returned by getInstance, holds a plain list that callers add
 * to directly and remove from with removeActivity.
 */
package com.ui.fragment

import android.app.Activity

/**
 * The stack of open activities: each screen adds itself when created and leaves when destroyed,
 * so that [clear] can close the whole app.
 */
class ActivityStack private constructor() {
    val activities: MutableList<Activity> = ArrayList()

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every open activity. */
    fun clear() {
        // Iterates a copy, so a removal from activities during the loop cannot break the
        // iteration.
        for (activity in ArrayList(activities)) {
            activity.finish()
        }
        activities.clear()
    }

    companion object {
        private val stack = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = stack
    }
}
