/*
 * Handles single selection in the picker dialog's image list: it stores the clicked position on
 * the dialog, clears every flag, marks the clicked item, and enables the confirm button only while
 * an item is selected.
 */
package app.callshow.ui2

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xy.callshow.streamer.R

//图片列表的单选点击处理
class ImageSelectListener(private val dialog: ImagePickerDialog) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (dialog).selectedIndex = position
        //1.设置所有的选中状态为false
        for (i in dialog.images) {
            i.selected = false
        }

        //2.设置被点击位置的选中状态为true

        dialog.images[position].selected = (!(dialog.images[position].selected ?: false))

        //3.根据选择的个数确定是否可点击
        val tv_sure = dialog.findViewById<TextView>(R.id.tv_sure)
        val selectedCount = dialog.images.count {
            (it.selected ?: false)
        }
        tv_sure.isEnabled = (selectedCount > 0)
        adapter.notifyDataSetChanged()
    }
}
