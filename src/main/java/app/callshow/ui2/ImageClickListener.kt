/*
 * On click, passes the dialog's image at its selected index to its listener, then dismisses the
 * dialog.
 */
package app.callshow.ui2

import android.view.View

internal class ImageClickListener(private val dialog: ImagePickerDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.listener?.onSelected(dialog.images[dialog.selectedIndex])
        dialog.dismiss()
    }

}
