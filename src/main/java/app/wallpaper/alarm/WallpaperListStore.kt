package app.wallpaper.alarm

import android.text.TextUtils
import base.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telderix.app.CallShowApplication
import com.xy.callshow.streamer.R
import okhttp3.HttpUrl

object WallpaperListStore {

    /**
     * Every entry with the same id is removed before appending, so ids stay unique and the saved
     * item moves to the end.
     */
    fun saveItem(item: WallpaperItem) {
        item.url = hosted(item.url)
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
     * Only liked and url are copied. An unknown id changes nothing, but the list is still
     * rewritten.
     */
    fun updateItem(item: WallpaperItem){
        val list = loadList()
        list.forEach {
            if (it.id == item.id) {
                it.liked = item.liked
                it.url = item.url
            }
        }
        saveList(list)
    }

    /**
     * A picture keeps its path under the setting wallpaper_host; the system property
     * callshow.server.port, when set, points it at another port, as for the API addresses.
     */
    private fun hosted(url: String?): String? {
        val path = HttpUrl.parse(url ?: return null)?.encodedPath() ?: return url
        val host = HttpUrl.get(CallShowApplication.getInstance().getString(R.string.wallpaper_host))
        val port = System.getProperty("callshow.server.port")?.toInt() ?: host.port()
        return host.newBuilder().port(port).build().resolve(path.substring(1))?.toString()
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
