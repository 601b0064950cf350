package app.callshow.ui

import app.model.state.LikeState
import app.ui.dialog.ActionDialog
import app.ui.dialog.PhoneNumberDialog
import com.app.incall.CallActivity
import lib.event.listener.OnActionListener

class ActionClickListener<T>(val activity: CallActivity) : OnActionListener {
    override fun onAction(action: Any?) {
        // A null or non-LikeState action throws here.
        val like = action as LikeState
        // Only liked == true opens the number dialog.
        if (like?.liked == true){
            PhoneNumberDialog(activity, activity.phoneNumber).show()
        }else{
            ActionDialog(activity, 4).show()
        }
    }
}
