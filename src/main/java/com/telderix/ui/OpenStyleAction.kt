/*
 * Opens StylePickerActivity with the current selectedStyle as extra style and request code 101,
 * which onActivityResult handles.
 */
package com.telderix.ui

import android.content.Intent

class OpenStyleAction(val listener: StyleClickListener) : () -> Unit {
    override fun invoke() {
        val activity: CallShowSettingActivity = listener.activity
        val intent = Intent(activity, StylePickerActivity::class.java)
        intent.putExtra("style", activity.selectedStyle)
        activity.startActivityForResult(intent, 101)
    }
}
