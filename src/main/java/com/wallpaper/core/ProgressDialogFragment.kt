/*
 * Shows a blocking progress dialog built from the dialog_progress layout. The caller sets
 * messageId before the view is created; the default 0 leaves tv_message with the text the layout
 * gives it.
 */
package com.wallpaper.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.xy.callshow.streamer.R

/**
 * A "please wait" dialog showing the string [messageId].
 */
class ProgressDialogFragment : DialogFragment() {
    var messageId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        if (messageId != 0) view.findViewById<TextView>(R.id.tv_message).setText(messageId)
        return view
    }
}
