/*
 * Fills each row of a per-category bill statistics list with the category name, total amount,
 * percentage share and an icon loaded through Glide.
 */
package app.bill

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ledger.model.BillStatistics
import com.xy.callshow.streamer.R

class BillStatisticsAdapter(amount: String) : BaseQuickAdapter<BillStatistics.TypeStatisticsList, BaseViewHolder>(R.layout.item_today_bill_statistics) {
    override fun convert(
        holder: BaseViewHolder,
        item: BillStatistics.TypeStatisticsList
    ) {
        holder
            .setText(R.id.tv_type_statistics_list, item.billName)
            .setText(R.id.tv_type_statistics_money, item.totalAmount.toString())

        // The percentage arrives as text, so an exact "0.00%" string is shown as "0.01%"; any
        // other value is displayed unchanged.
        if (item.percentage.equals("0.00%")) {
            holder.setText(R.id.tv_today_type_statistics_propot, "0.01%")
        } else {
            holder.setText(R.id.tv_today_type_statistics_propot, item.percentage.toString())

        }

        val itemImage = holder.getView<ImageView>(R.id.iv_today_recode_icon)

        // The icon resource is looked up from the bill name plus a fixed category argument; a null
        // billName throws here.
        Glide.with(context)
            .load(BillIconMapper.getIconRes(item.billName!!, "支出"))
            .into(itemImage)

    }


}
