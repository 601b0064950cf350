/*
 * Takes each call the system hands over, makes it CallController.currentCall and watches its state
 * through one shared callback. The screen is opened once per added call. Later state changes reach
 * the rest of the app only as EventBus messages, and the notification is cancelled both on
 * disconnect and on removal.
 */
package com.app.incall

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import app.callshow.ui.CallController
import callshow.notify.core.CallNotifier
import com.app.incall.CallSession.CallType
import com.model.bean.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * The app's in-call service: the system binds it while the app is the default dialer and hands it
 * each call. A ringing call opens [CallActivity] as CALL_IN, a dialling one as CALL_OUT; the call
 * becoming active posts "pickUp", its end "hangUp".
 */
class PhoneCallService : InCallService() {

    /**
     * One instance serves every call, so unregistering it in onCallRemoved detaches it from just
     * the call being removed.
     */
    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            if (state == Call.STATE_ACTIVE) {
                EventBus.getDefault().post(EventMessage.getInstance("pickUp"))
            } else if (state == Call.STATE_DISCONNECTED) {
                CallNotifier.cancel(application)
                EventBus.getDefault().post(EventMessage.getInstance("hangUp"))
            }
        }
    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        CallController.currentCall = call
        call.registerCallback(callback)
        // Any state other than ringing, such as dialling or connecting, opens the screen as an
        // outgoing call.
        val type = if (call.state == Call.STATE_RINGING) CallType.CALL_IN else CallType.CALL_OUT
        startActivity(Intent(this, CallActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("phone", call.details?.handle?.schemeSpecificPart)
            .putExtra("type", type)
            .putExtra("time", 0))
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        call.unregisterCallback(callback)
        // Only a matching call is cleared, so removing an older call leaves a newer current one in
        // place.
        if (CallController.currentCall == call) CallController.currentCall = null
        CallNotifier.cancel(application)
    }
}
