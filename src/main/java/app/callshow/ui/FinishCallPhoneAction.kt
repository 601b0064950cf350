package app.callshow.ui

import android.app.Activity
import base.util.AppUtils
import com.app.incall.LocalVideoActivity
import com.model.bean.EventMessage
import app.ui.dialog.CallPhoneDialog
import org.greenrobot.eventbus.EventBus

class FinishCallPhoneAction(
    val activity: LocalVideoActivity
) : CallPhoneDialog.Callback {
    override fun run() {
        // Stored before the event and finish, so receivers already read the chosen video.
        AppUtils.put("CallPhoneVideo", activity.selectedVideoUri)
        EventBus.getDefault()
            .post(EventMessage.getInstance("setCallPhone"))
        // -1 is Activity.RESULT_OK, telling the caller the call video was set.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
