/*
 * Captures the List<HistoryRecord> type so Gson can read generic lists.
 */
package app.calc.science

import com.google.gson.reflect.TypeToken

class HistoryListToken :TypeToken<List<HistoryRecord>>(){
}
