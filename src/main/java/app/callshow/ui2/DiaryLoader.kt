package app.callshow.ui2

import android.text.TextUtils

import com.google.gson.reflect.TypeToken

import common.util.AppUtils

import app.common.data.json.JsonUtils

object DiaryLoader {

    /** Parses the entries stored under the "diary" key; an empty list when nothing is stored. */
    fun loadDiaryList(): ArrayList<CreateBillContinuation> {
        val rjStr = AppUtils.getString("diary")
        if (TextUtils.isEmpty(rjStr)){
            return arrayListOf()
        }
        // TypeToken keeps the generic element type, so entries parse as CreateBillContinuation.
        val listType = object : TypeToken<List<CreateBillContinuation>>() {}.type
        // Malformed stored JSON makes Gson throw here.
        return JsonUtils.gson.fromJson<ArrayList<CreateBillContinuation>>(rjStr, listType)
    }
}
