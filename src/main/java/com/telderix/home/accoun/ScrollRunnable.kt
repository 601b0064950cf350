/*
 * Scrolls AddBillActivity's ScrollView down by half of screenHeight when run with state 0 to 3.
 * Any other state throws, and the activity argument must be an AddBillActivity.
 */
package com.telderix.home.accoun

import android.widget.ScrollView
import com.xy.callshow.streamer.R

class ScrollRunnable(private val state: Int, private val activity: Any) :
    Runnable {

    override fun run() {
        when (state) {
            0, 1, 2, 3 -> (activity as AddBillActivity).findViewById<ScrollView>(R.id.scroll).scrollBy(
                0,
                activity.screenHeight / 2
            )
            else -> throw NullPointerException()
        }
    }
}
