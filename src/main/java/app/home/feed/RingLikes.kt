/*
 * The JvmName annotation makes Java call the getter as RingLikes.getRingLikes(). The getter
 * decodes the ring_like cache text, a JSON list of RingLike, through Gson.
 */
@file:JvmName("RingLikes")

package app.home.feed

import android.text.TextUtils
import app.ui.fragment.RingLike
import base.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Re-read from the "ring_like" cache on every access, so each read returns a new list.
 */
val ringLikes: ArrayList<RingLike>
    get() {
        val alarmStr = AppUtils.getString("ring_like")
        if (TextUtils.isEmpty(alarmStr)) {
            return ArrayList()//默认警报列表为空

        }

        // The anonymous subclass keeps List<RingLike> available to Gson.
        val listType = object : TypeToken<List<RingLike>>() {

        }.getType()
        // Text that is not valid JSON makes Gson throw JsonSyntaxException to the caller.
        return Gson().fromJson<ArrayList<RingLike>>(alarmStr, listType)
    }
