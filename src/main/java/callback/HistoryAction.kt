/*
 * Contract for the action a confirm dialog runs once the user confirms.
 */
package callback

/**
 * What a confirm dialog runs when the user confirms.
 */
interface HistoryAction {
    fun onConfirm()
}
