/*
 * Binds a day-grouped list of bills: header items show a date with that day's expense and income
 * totals, other items show one bill's name, optional remarks, signed amount and an icon from
 * BillIconMapper. Each row's bottom spacer is set by looking at the following item in data, so it
 * depends on item order. The ll_item view is registered for child clicks once, at construction.
 */
package app.ui.fragment.bill

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bill.BillIconMapper
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.bill.data.BillItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R
import java.math.BigDecimal

class BillAdapter(data: MutableList<BillItem>) :
    BaseSectionQuickAdapter<BillItem, BaseViewHolder>(
        R.layout.ui_item_text_bill_list_header,
        R.layout.ui_item_text_bill_list,
        data
    ) {
    override fun convertHeader(helper: BaseViewHolder, item: BillItem) {
        // Header items must carry dailyBillDetail; a null throws here.
        val day = item.dailyBillDetail!!
        helper.setText(R.id.tv_bill_day, day.billDate)
            .setText(R.id.tv_day_expend, "支出 " + day.expendAmount)
            .setText(R.id.tv_day_income, "收入 " + day.incomeAmount)
    }

    override fun convert(helper: BaseViewHolder, item: BillItem) {
        val bill = item.userAccountBook
        helper.getView<TextView>(R.id.tv_bill_name).text = bill?.billName
        val remarksView: TextView = helper.getView<TextView>(R.id.tv_remarks)
        val remarks = bill?.remarks
        // Null or empty remarks hide the view so it takes no space.
        if (remarks != null && remarks != "") {
            remarksView.visibility = View.VISIBLE
            remarksView.text = bill?.remarks
        } else {
            remarksView.visibility = View.GONE
        }
        val billAmount = helper.getView<TextView>(R.id.tv_bill_amount)
        // Expense rows, typed "支出", get a leading minus; any other type prints the amount
        // unsigned.
        if (bill!!.billTypeName == "支出") {
            billAmount.text = StringBuilder("-")
                .append(BigDecimal(bill.billAmount.toString())).toString()
        } else {
            billAmount.text = BigDecimal(bill.billAmount.toString()).toString()
        }

        val bottomSpace = helper.getView<View>(R.id.bottom_space)
        // The spacer shows on the last row, or when the next item is a header that starts a new
        // day; for example with data of size 5, row 2 is checked against item 3.
        if (helper.getAdapterPosition() == data.size - 1) {
            bottomSpace.visibility = View.VISIBLE
        } else if (helper.getAdapterPosition() + 1 < data.size - 1
            && data[helper.getAdapterPosition() + 1].isHeader
        ) {
            bottomSpace.visibility = View.VISIBLE
        } else {
            bottomSpace.visibility = View.GONE
        }
        val imageView = helper.getView<ImageView>(R.id.left_icon)

        // 使用Glide加载图标
        Glide.with(context)
            .load(
                BillIconMapper.getIconRes(
                    bill.billName, bill.billTypeName
                )
            )
            .into(imageView)
    }

    init {
        val itemViewIds = intArrayOf(
            R.id.ll_item
        )
        for (buttonViewId in itemViewIds) {
            // Registers ll_item for child-click callbacks before any row is made, so every row
            // gets the listener.
            addChildClickViewIds(buttonViewId)
        }
    }
}
