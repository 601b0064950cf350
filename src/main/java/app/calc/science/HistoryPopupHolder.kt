/*
 * Shares the last shown history popup: the calculator fragment sets it and the clear dialog reads
 * it.
 */
package app.calc.science

import android.annotation.SuppressLint

object HistoryPopupHolder {
    /**
     * Lint flags a static reference to a context-holding object, and that warning is silenced
     * here.
     */
    @SuppressLint("StaticFieldLeak")
    var popup: HistoryPopup? = null

}
