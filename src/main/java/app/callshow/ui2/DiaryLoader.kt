package app.callshow.ui2

import android.text.TextUtils

import com.google.gson.reflect.TypeToken

import com.google.gson.Gson

import common.util.AppUtils

object DiaryLoader {

    /** Parses the entries stored under the "diary" key; an empty list when nothing is stored. */
    fun loadDiaryList(): ArrayList<DiaryEntry> {
        val diaryJson = AppUtils.getString("diary")
        if (TextUtils.isEmpty(diaryJson)){
            return arrayListOf()
        }
        // TypeToken keeps the generic element type, so entries parse as DiaryEntry.
        val listType = object : TypeToken<List<DiaryEntry>>() {}.type
        // Malformed stored JSON makes Gson throw here.
        return Gson().fromJson<ArrayList<DiaryEntry>>(diaryJson, listType)
    }
}
