/*
 * Gives Gson the generic List<VideoItem> type for reading the stored history list.
 */
package app.callvideo

import app.callshow.data.VideoItem
import com.google.gson.reflect.TypeToken

class HistoryTypeToken : TypeToken<List<VideoItem>>() {}
