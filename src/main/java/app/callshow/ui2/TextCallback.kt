/*
 * Callback that receives a single String through onText.
 */
package app.callshow.ui2

interface TextCallback {
    fun onText( text: String)
}
