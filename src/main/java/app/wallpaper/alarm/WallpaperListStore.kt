package app.wallpaper.alarm

import android.text.TextUtils
import base.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WallpaperListStore {

    /**
     * Every entry with the same id is removed before appending, so ids stay unique and the saved
     * item moves to the end.
     */
    fun saveItem(item: WallpaperItem) {
        val list = loadList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        saveList(list)
    }

    /**
     * Only name and url are copied. An unknown id changes nothing, but the list is still
     * rewritten.
     */
    fun updateItem(item: WallpaperItem){
        val list = loadList()
        list.forEach {
            if (it.id == item.id) {
                it.name = item.name
                it.url = item.url
            }
        }
        saveList(list)
    }

    fun loadList(): java.util.ArrayList<WallpaperItem> {
        val jsonArr = AppUtils.getString("wallpaper_list")
        if (TextUtils.isEmpty(jsonArr)) {
            return java.util.ArrayList();
        } else {
            val gson = Gson()
            val arrayType = object : TypeToken<List<WallpaperItem>>() {}.type
            return gson.fromJson<java.util.ArrayList<WallpaperItem>>(jsonArr, arrayType)
        }
    }

    fun saveList(list: List<WallpaperItem>) {
        // An empty list is stored as an empty string, which loadList reads back as a new empty
        // list.
        if (list.isEmpty()) {
            AppUtils.putString("wallpaper_list", "")
        } else {
            AppUtils.putString("wallpaper_list", Gson().toJson(list))
        }
    }

}
