/*
 * Shows a two-column grid of six background images and reports the chosen one. onCreate sets the
 * layout and window placement, fills a BackgroundAdapter with images and attaches
 * ImageSelectListener. The confirm button then passes images[selectedIndex] to listener when an
 * option is chosen.
 */
package app.callshow.ui2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xy.callshow.streamer.R

class ImagePickerDialog(activity: Activity) : Dialog(activity, R.style.SelectPhotoDialog) {

    var listener: OnItemSelectedListener? = null
    var adapter: BackgroundAdapter?=null
    /**
     * -1 means nothing is chosen, so confirm dismisses without calling listener. Any other value
     * is used directly as an index into images.
     */
    var selectedIndex: Int=-1

    interface OnItemSelectedListener {
        fun onSelected(imageOption: ImageOption?)
    }

    val images = arrayListOf(
        ImageOption(R.drawable.ic_background1),
        ImageOption(R.drawable.ic_background2),
        ImageOption(R.drawable.ic_background3),
        ImageOption(R.drawable.ic_background4),
        ImageOption(R.drawable.ic_background5),
        ImageOption(R.drawable.ic_background6)
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_picker)

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        val window = window
        // Edits the window's current attributes in place to pin the dialog to the bottom at full
        // width and wrapped height.
        val layoutParams: WindowManager.LayoutParams = window!!.attributes //获取对话框当前的参数值
        layoutParams.gravity =
            Gravity.BOTTOM

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        // 初始化 RecyclerView
        val rcvImage: RecyclerView = findViewById(R.id.rcv_image)
        // Two columns filled row by row, so the six options form three rows.
        rcvImage.layoutManager = GridLayoutManager(context,2,LinearLayoutManager.VERTICAL,false)
        // 设置适配器
        adapter = BackgroundAdapter()
        findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter
        adapter?.setNewData(images)
        // A click records the position and marks that option alone as selected, so the grid
        // redraws its frame.
        adapter?.setOnItemClickListener(ImageSelectListener(this))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            if (selectedIndex != -1) {
                // For example, selectedIndex 2 reports the ic_background3 option.
                val selectedOption = images[selectedIndex]
                listener?.onSelected(selectedOption)
            }
            // Runs on every confirm tap, whether or not an option was chosen.
            dismiss()
        }
    }

}
