/*
 * Captures the generic type List<HistoryRecord> so Gson can turn a JSON array into a list of
 * history records.
 */
package app.calc.science

import com.google.gson.reflect.TypeToken

internal class ListTypeToken : TypeToken<List<HistoryRecord>>()
