/*
 * Binds each column to an item_column row. A selected column gets 16sp text in color_6 and a
 * visible marker view. Any other column gets 14sp text in color_3 and a gone marker.
 */
package app.home.feed

import android.text.TextUtils
import android.widget.TextView
import app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.model.bean.RingClassifyResponse

class ColumnAdapter : BaseQuickAdapter<RingClassifyResponse.Data.Col, BaseViewHolder>(R.layout.item_column) {

    override fun convert(
        holder: BaseViewHolder,
        item: RingClassifyResponse.Data.Col
    ) {
        // Rows are recycled, so a row whose name is empty keeps the text and style its holder last
        // showed.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.content, item.name)
            // Both branches set the size, color and marker, so no earlier item's selection look
            // carries over.
            if (item.isSelected) {
                holder.getView<TextView>(R.id.content).textSize = 16f
                holder.setTextColor(
                    R.id.content,
                    context.resources.getColor(R.color.color_6)
                )
                holder.setVisible(R.id.item_column_view, true)
            } else {
                holder.getView<TextView>(R.id.content).textSize = 14f
                holder.setTextColor(
                    R.id.content,
                    context.resources.getColor(R.color.color_3)
                )
                holder.setGone(R.id.item_column_view, true)
            }
        }
    }
}
