/*
 * Closes the given CapitalAmountDialog whenever the view it is attached to is clicked.
 */
package app.calc.science

import android.view.View

class DismissClickListener(private val dialog: CapitalAmountDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
