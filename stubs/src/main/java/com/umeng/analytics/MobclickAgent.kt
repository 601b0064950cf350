// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves. It sends and
// records nothing; it only knows whether the app has started it (after the user's consent).
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    var started = false

    fun init(context: Context) {
        started = true
    }

    /**
     * Sends nothing, unlike the Umeng SDK, which records the event.
     */
    fun onEvent(context: Context, eventId: String) {
    }
}
