/*
 * Holds the active telecom call in a companion field shared by every instance. hangUp disconnects
 * it, and answer accepts it as audio-only, puts the audio manager in in-call mode and turns on the
 * speakerphone. Each action does nothing unless a call was set, and afterwards posts an event
 * string on the default EventBus.
 */
package app.callshow.ui

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.model.bean.EventMessage
import org.greenrobot.eventbus.EventBus

class CallController(context: Context) {

    var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun hangUp() {
        Log.e("call show", "CallController disconnect")
        if (currentCall != null) {
            currentCall!!.disconnect()
            EventBus.getDefault().post(EventMessage.getInstance("hangUp"))
        }
    }

    fun answer() {
        Log.e("call show", "CallController answer")
        if (currentCall != null) {
            currentCall!!.answer(VideoProfile.STATE_AUDIO_ONLY)
            if (audioManager != null) {
                audioManager!!.mode = AudioManager.MODE_IN_CALL
                audioManager!!.isSpeakerphoneOn = true
            }
            EventBus.getDefault().post(EventMessage.getInstance("pickUp"))
        }
    }

    companion object {
        /**
         * Both hangUp and answer read this field, so it must be set before either has any effect.
         */
        var currentCall: Call? = null
    }
}
