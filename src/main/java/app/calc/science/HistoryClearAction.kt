/*
 * Runs when a history-clearing confirmation is accepted and reads all its inputs from
 * task.owner.page: the allSelected flag, historyList, managerType and the selection widgets. Both
 * paths reset the select-all box, the selected-count text and the delete button before they touch
 * storage. History is kept as a Gson JSON list of HistoryRecord, under one AppUtils string key per
 * manager type, and an empty string means no history. Storage and page state are changed in place,
 * and nothing is returned to the caller.
 */
package app.calc.science

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import callback.HistoryAction
import com.google.gson.Gson
import common.util.AppUtils

/**
 * Confirm handler for clearing history. In selectAll mode it empties the whole store for the current
 * manager type. Otherwise it deletes only the selected entries, one id at a time.
 */
class HistoryClearAction(
    val task: HistoryClearTask
) : HistoryAction {
    /**
     * If the first parse or the missing-id check fails, the exception reaches the caller after the
     * page widgets have already been reset.
     */
    override fun onConfirm() {
        // In selectAll mode the stored key is blanked outright, whatever is selected.
        if (task.owner.page.allSelected) {
            // With an empty history list nothing happens: the UI is not reset and the store is
            // untouched.
            if (task.owner.page.historyList.size > 0) {
                var ids = ""
                for (data in task.owner.page.historyList) {
                    ids = ids + data.id.toString() + ","
                }
                // The page widgets are nullable and reached with ?., so a missing view is skipped.
                // The text uses the same 已选择N项 form that HistorySelectionListener writes.
                task.owner.page.selectAllBox?.isChecked = false
                task.owner.page.selectedCountView?.text = "已选择" + "0" + "项"
                task.owner.page.deleteButton?.isEnabled = false
                // managerType 0 maps to the basic key and 1 to the science key. Any other value
                // leaves the store as it is, but the selection UI is still reset and the page
                // refreshed.
                when (task.owner.page.managerType) {
                    // Writing an empty string makes the next load of this key take the isEmpty
                    // branch and start from a new ArrayList.
                    0 -> {
                        AppUtils.putString("basic_history_manager", "")
                    }
                    1 -> {
                        AppUtils.putString("science_history_manager", "")
                    }
                }
                // In the selectAll path refreshSelection runs exactly once, after the single
                // write.
                task.owner.page.refreshSelection()
            }
        } else {
            // Outside selectAll, an empty historyList likewise changes neither the page nor the
            // store.
            if (task.owner.page.historyList.size > 0) {
                // Selected ids are joined into text and split back below, so from here on each id
                // is handled in its toString form, each one followed by a comma.
                var ids = ""
                for (data in task.owner.page.historyList) {
                    // This throws if any entry has a null isSelected flag, before any UI or store
                    // change.
                    if (data.isSelected!!) {
                        ids = ids + data.id.toString() + ","
                    }
                }
                // These resets run even when nothing was selected. In that case ids stays empty,
                // no key is read or written, and refreshSelection is not called.
                task.owner.page.selectAllBox?.isChecked = false
                task.owner.page.selectedCountView?.text = "已选择" + "0" + "项"
                task.owner.page.deleteButton?.isEnabled = false
                // delete those history
                if (!TextUtils.isEmpty(ids)) {
                    // ids always ends with a comma, so "3,7," splits to ["3","7",""]. The empty
                    // last piece is skipped on the next line.
                    for (id in ids.split(",")) {
                        // Each non-empty piece runs one lookup and delete against storage,
                        // followed by one refreshSelection, so three selected ids mean three
                        // refreshes.
                        if (!TextUtils.isEmpty(id)) {
                            // The store is read, edited and written back once per id, so each
                            // deletion sees the result of the one before.
                            when (task.owner.page.managerType) {
                                0 -> {
                                    // do basic
                                    var historyManagerString =
                                        AppUtils.getString("basic_history_manager")
                                    // The parsed list is edited in place with remove below, so the
                                    // list Gson builds for ListTypeToken must be mutable.
                                    var historyManagerList: MutableList<HistoryRecord>
                                    // TextUtils.isEmpty is true for null as well as for an empty
                                    // string, so an unset key reads as an empty list.
                                    if (TextUtils.isEmpty(historyManagerString)) {
                                        historyManagerList = ArrayList()
                                    } else {
                                        // A parse failure here is outside the try, so it
                                        // propagates out of onConfirm.
                                        historyManagerList = Gson().fromJson(
                                            historyManagerString,
                                            ListTypeToken().getType()
                                        )
                                    }
                                    // If several stored entries share the id, the last one wins.
                                    var judgeData: HistoryRecord? = null
                                    // This first pass only proves that the id is stored. From the
                                    // match, only its id is kept, and the second pass uses it to
                                    // find the entry to delete.
                                    if (historyManagerList.size > 0) {
                                        for (data in historyManagerList) {
                                            // The comparison is on text: a stored id 7 matches the
                                            // piece "7" because data.id goes through toString.
                                            if (TextUtils.equals(id.toString(), data.id.toString())) {
                                                judgeData = data
                                            }
                                        }
                                    }
                                    // This throws if the selected id is absent from the stored
                                    // list. The throw is outside the try, so later ids are not
                                    // processed.
                                    val bean = judgeData!!
                                    // The store is reread inside the try. Any exception from here
                                    // on is swallowed and leaves that key unchanged.
                                    try {
                                        historyManagerString =
                                            AppUtils.getString("basic_history_manager")
                                        if (TextUtils.isEmpty(historyManagerString)) {
                                            historyManagerList = ArrayList()
                                        } else {
                                            historyManagerList = Gson().fromJson(
                                                historyManagerString,
                                                ListTypeToken().getType()
                                            )
                                        }
                                        // This second pass matches with == on the id value itself,
                                        // not on text as the first pass does.
                                        var outData: HistoryRecord? = null
                                        for (data in historyManagerList) {
                                            // Only one entry is removed per id: the last match.
                                            // Other entries with the same id stay stored.
                                            if (data.id == bean.id) {
                                                outData = data
                                            }
                                        }
                                        // Even with no match, the list is still written back,
                                        // re-serialized with the same entries.
                                        if (outData != null) {
                                            historyManagerList.remove(outData)
                                        }
                                        // Gson.toJson replaces the whole stored value with the
                                        // edited list.
                                        if (historyManagerList.size > 0) {
                                            if (!historyManagerList.isEmpty()) {
                                                AppUtils.putString(
                                                    "basic_history_manager",
                                                    Gson().toJson(historyManagerList)
                                                )
                                            }
                                        } else {
                                            // An emptied list is stored as "" rather than "[]",
                                            // which matches the isEmpty check used when loading.
                                            AppUtils.putString("basic_history_manager", "")
                                        }
                                    } catch (error: Exception) {
                                    }
                                }
                                // The science branch repeats the basic steps against
                                // science_history_manager, including the two reads per id and the
                                // match on text and then on ==.
                                1 -> {
                                    // do science
                                    var historyManagerString =
                                        AppUtils.getString("science_history_manager")
                                    var historyManagerList: MutableList<HistoryRecord>
                                    if (TextUtils.isEmpty(historyManagerString)) {
                                        historyManagerList = ArrayList()
                                    } else {
                                        // The science key is parsed with HistoryListToken, while
                                        // the basic key uses ListTypeToken.
                                        historyManagerList = Gson().fromJson(
                                            historyManagerString,
                                            HistoryListToken().getType()
                                        )
                                    }
                                    var judgeData: HistoryRecord? = null
                                    if (historyManagerList.size > 0) {
                                        for (data in historyManagerList) {
                                            if (TextUtils.equals(id.toString(), data.id.toString())) {
                                                judgeData = data
                                            }
                                        }
                                    }
                                    // As with the basic branch, a missing id throws here, outside
                                    // the try.
                                    val bean = judgeData!!
                                    // An exception in this block leaves science_history_manager
                                    // unchanged for this id, and the loop still goes on to the
                                    // refresh and then to the next id.
                                    try {
                                        historyManagerString =
                                            AppUtils.getString("science_history_manager")
                                        if (TextUtils.isEmpty(historyManagerString)) {
                                            historyManagerList = ArrayList()
                                        } else {
                                            historyManagerList = Gson().fromJson(
                                                historyManagerString,
                                                HistoryListToken().getType()
                                            )
                                        }
                                        // out holds the last stored record whose id equals
                                        // bean.id; it stays null only if the second read no longer
                                        // contains that record.
                                        var out: HistoryRecord? = null
                                        for (history in historyManagerList) {
                                            if (history.id == bean.id) {
                                                out = history
                                            }
                                        }
                                        if (out != null) {
                                            historyManagerList.remove(out)
                                        }
                                        // A list emptied by this deletion is written as an empty
                                        // string below, so a later confirm finds no science
                                        // history.
                                        if (historyManagerList.size > 0) {
                                            if (!historyManagerList.isEmpty()) {
                                                AppUtils.putString(
                                                    "science_history_manager",
                                                    Gson().toJson(historyManagerList)
                                                )
                                            }
                                        } else {
                                            AppUtils.putString("science_history_manager", "")
                                        }
                                    } catch (error: Exception) {
                                    }
                                }
                            }
                            // refresh page after deleting history
                            task.owner.page.refreshSelection()
                        }
                    }
                }
            }
        }
    }
}
