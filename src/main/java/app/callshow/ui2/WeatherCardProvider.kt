package app.callshow.ui2

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

import core.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Binds a DiaryEntry item into the weather card; title and date must be non-null.
 */
class WeatherCardProvider :  BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_weather_card1){
    override fun convert(holder: BaseViewHolder, item: Any) {
        val weatherInfo = item as DiaryEntry
        // date needs at least three entries: index 2 is the large value, index 1 follows
        // the slash, and all three go to getWeekDay.
        val day = weatherInfo.date!![2]
        val month = weatherInfo.date!![1]
        val year = weatherInfo.date!![0]
        val monthOfYear = weatherInfo.date!![1]
        val dayOfMonth = weatherInfo.date!![2]
        holder.setText(R.id.info_temp1, day.toString())
        holder.setText(R.id.info_temp2, "/${month} ${AppUtils.getWeekDay(year, monthOfYear, dayOfMonth)}")

        // 判断city是否超过12 个字符，超过12个字符，截取前12个字符拼接...

        if (weatherInfo.title!!.length > 12) {
            // A 15-character title shows its first 12 characters plus "...".
            holder.setText(R.id.tv_city, weatherInfo.title!!.substring(0, 12)+"...")
        } else {
            holder.setText(R.id.tv_city, weatherInfo.title)
        }
        // The fallback runs only when weatherItem is null, because the let block ends in setText, which
        // returns the holder.
        weatherInfo.weatherItem?.let {
            holder.setImageResource(R.id.iv_weather, it.imageRes)
            holder.setText(R.id.tv_with, it.label)
        }?: run {
            // 处理 null 情况
            holder.setImageResource(R.id.iv_weather, R.drawable.ic_weather_5)
            holder.setText(R.id.tv_with, "晴天")
        }
        weatherInfo.feel?.let {
            holder.setImageResource(R.id.iv_face, it.imageRes)
            holder.setText(R.id.info_hint1, it.label)
        }?: run {
            // 处理 null 情况
            holder.setImageResource(R.id.iv_face, R.drawable.ic_face_8)
            holder.setText(R.id.info_hint1, "幸福")
        }
        // Only the image is set here; this option carries no label.
        weatherInfo.image?.let {
            holder.setImageResource(R.id.iv_with, it.imageRes)
        }?: run {
            // 处理 null 情况
            holder.setImageResource(R.id.iv_with, R.drawable.ic_background1)
        }
    }

}
