/*
 * Runs as the CallPhoneDialog callback that VideoDownloadListener sets once the current video is
 * on disk. It always stores the ring path for the video's url. For actionType "call" it also
 * appends the video to the JSON history under "history_manager" unless its id is already there. It
 * then stores the cached video path under "CallPhoneVideo", resets VideoClick, refreshes the
 * buttons and posts "setCallPhone".
 */
package app.callshow.ui

import android.text.TextUtils
import app.callshow.cache.CallShowMediaCache
import app.ui.dialog.CallPhoneDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.incall.VideoListActivity
import com.model.bean.VideoListResponse
import com.model.bean.EventMessage
import common.util.AppUtils
import org.greenrobot.eventbus.EventBus

class SaveCallShowAction(val history: VideoListActivity.VideoAdapter) : CallPhoneDialog.Callback {

    override fun run() {

        // 获取当前播放的视频信息

        val video = history.activity.currentVideo

        // Ring source is saved for every action type before branching, so "ring" needs no further
        // work.
        AppUtils.put("CallShowRing", CallShowMediaCache.getRingPath(video?.url))

        when (history.activity.actionType) {
            "ring" -> {

            }
            "call" -> {
                // 保存到历史记录
                var isSaved = false
                val historyStr = AppUtils.getString("history_manager")

                // A missing or empty stored value starts a fresh list instead of being parsed.
                val callVideList = if (TextUtils.isEmpty(historyStr))
                    mutableListOf<VideoListResponse.DataDTO>()
                else {
                    val listType = object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                    Gson().fromJson<MutableList<VideoListResponse.DataDTO>>(historyStr, listType)
                }

                // Any saved entry with the same id marks the video as present; existing entries
                // are never replaced.
                callVideList.forEach { saved ->
                    if (saved.id == history.activity.currentVideo?.id){
                        isSaved = true
                    }
                }

                if (!isSaved) {
                    // Cleared before saving, so the stored history copy is unselected.
                    history.activity.currentVideo?.selected = false
                    // currentVideo must be non-null here, or the !! throws before anything is
                    // written.
                    val data = history.activity.currentVideo!!
                    // Reads and parses history_manager a second time; nothing since the scan above
                    // writes it, so this is the same list.
                    val historyStr = AppUtils.getString("history_manager")
                    val callVideList = if (TextUtils.isEmpty(historyStr))
                        mutableListOf<VideoListResponse.DataDTO>()
                    else {
                        val listType =
                            object : TypeToken<MutableList<VideoListResponse.DataDTO>>() {}.type
                        Gson().fromJson<MutableList<VideoListResponse.DataDTO>>(historyStr, listType)
                    }
                    // Appended at the end, so the history keeps saving order, oldest first.
                    callVideList.add(data)
                    if (callVideList.isNotEmpty()) {
                        AppUtils.put(
                            "history_manager",
                            Gson().toJson(callVideList)
                        )
                    }
                }

                // VideoClick is reset to false before the button state is refreshed.
                AppUtils.put("CallPhoneVideo", CallShowMediaCache.getVideoPath(history.activity.currentVideo?.url))
                AppUtils.put("VideoClick", false)
                // 更新按钮状态
                history.activity.updateButtonState()
               // Posted last, after every value above is stored.
               EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
            }
        }
    }
}
