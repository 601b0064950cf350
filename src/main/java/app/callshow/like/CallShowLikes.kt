/*
 * Reads the like list that LikeClick writes as JSON under "callshow_like" and parses it with Gson.
 */
package app.callshow.like

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import base.util.AppUtils

fun loadLikes(): ArrayList<CallShowLike> {
    val likesJson = AppUtils.getString("callshow_like")
    // An unset or empty stored value returns a new empty list without parsing.
    if (TextUtils.isEmpty(likesJson)) {
        return arrayListOf()
    }
    val gson = Gson()
    val listType = object : TypeToken<List<CallShowLike>>(){}.type
    // Gson builds an ArrayList for a List type, which matches the ArrayList return type.
    return gson.fromJson<ArrayList<CallShowLike>>(likesJson, listType)
}
