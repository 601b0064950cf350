package app.callvideo

import android.text.TextUtils
import app.callshow.CallShowActivity
import app.callshow.data.VideoItem
import app.ui.dialog.CallPhoneDialog
import base.util.AppUtils
import com.google.gson.Gson
import com.model.bean.EventMessage
import org.greenrobot.eventbus.EventBus

class HistoryRecorder(@JvmField val activity: CallShowActivity) : CallPhoneDialog.Callback {

    override fun run() {
        // With the selection lost (the process was recreated) there is nothing to save; the empty
        // preview closes.
        if (CallShowActivity.videoConfig == null) return activity.finish()
        val str = AppUtils.getString("create_list")
        var isRecorded = false
        val videoItems: MutableList<VideoItem> = if (TextUtils.isEmpty(str)) ArrayList() else Gson().fromJson<MutableList<VideoItem>>(str, HistoryTypeToken().type)
        for (videoItem in videoItems) {
            val config = CallShowActivity.videoConfig
            // Entries are matched by id, so the same id is never added twice.
            if (config != null && videoItem.id == config.id) {
                isRecorded = true
            }
        }
        // Add the selected video to the history unless it is already there
        if (!isRecorded) {
            val historyEntity = CallShowActivity.videoConfig!!
            val historyStr = AppUtils.getString("create_list")
            val list: MutableList<VideoItem> = if (TextUtils.isEmpty(historyStr)) ArrayList() else Gson().fromJson<MutableList<VideoItem>>(historyStr, HistoryTypeToken().type)
            list.add(historyEntity)
            if (list.isNotEmpty()) {
                AppUtils.putString("create_list", Gson().toJson(list))
            }
        }
        // The path is saved before the event is posted, so it is already stored when receivers
        // handle the event.
        AppUtils.putString("CallPhoneVideo", CallShowActivity.videoConfig?.path)
        EventBus.getDefault().post(
            EventMessage.getInstance("setCallPhone")
        )
        activity.finish()
    }
}
