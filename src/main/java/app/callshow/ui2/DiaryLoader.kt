package app.callshow.ui2

import android.text.TextUtils

import com.google.gson.reflect.TypeToken

import com.google.gson.Gson

import common.util.AppUtils

object DiaryLoader {

    /** Parses the entries stored under the "diary" key; an empty list when nothing is stored. */
    fun loadDiaryList(): ArrayList<WeatherInfo> {
        val rjStr = AppUtils.getString("diary")
        if (TextUtils.isEmpty(rjStr)){
            return arrayListOf()
        }
        // TypeToken keeps the generic element type, so entries parse as WeatherInfo.
        val listType = object : TypeToken<List<WeatherInfo>>() {}.type
        // Malformed stored JSON makes Gson throw here.
        return Gson().fromJson<ArrayList<WeatherInfo>>(rjStr, listType)
    }
}
