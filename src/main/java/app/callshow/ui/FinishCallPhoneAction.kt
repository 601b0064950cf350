package app.callshow.ui

import analytics.event.EventLogger
import com.app.incall.LocalVideoActivity
import com.model.event.EventMessage
import com.ui.dialog.SetCallPhoneDialog
import org.greenrobot.eventbus.EventBus

class FinishCallPhoneAction(
    val activity: LocalVideoActivity
) : SetCallPhoneDialog.Callback {
    override fun finishCallPhone() {
        // Logged before the event and finish, so it is recorded even if the activity closes at
        // once.
        EventLogger.logEvent("CallPhoneVideo", activity.title)
        EventBus.getDefault()
            .post(EventMessage.getInstance("setCallPhone"))
        // -1 is Activity.RESULT_OK, telling the caller the call video was set.
        activity.setResult(-1)
        activity.finish()
    }
}
