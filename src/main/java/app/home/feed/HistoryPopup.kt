@file:JvmName("HistoryPopup")

package app.home.feed

import android.text.TextUtils
import app.data.local.json.JsonHelper
import com.google.gson.reflect.TypeToken
import lib.util.AppUtils

/**
 * Re-read from the "ring_like" cache on every access, so each read returns a new list.
 */
val alarms: ArrayList<AlarmItem>
    get() {
        val alarmStr = AppUtils.getCache("ring_like")
        if (TextUtils.isEmpty(alarmStr)) {
            return ArrayList()//默认警报列表为空

        }

        // The anonymous subclass keeps List<AlarmItem> available to Gson.
        val listType = object : TypeToken<List<AlarmItem>>() {

        }.getType()
        return JsonHelper.fromJson(
            alarmStr,
            listType,
            "gson.fromJson<ArrayList<\u2026KAP>>(alarmStr, listType)"
        ) as ArrayList<AlarmItem>
    }
