/*
 * WeatherDialog fills it with its twelve WeatherItem entries; each item_select_weather row shows
 * the label in tv_name and the icon resource in iv_weather.
 */
package app.callshow.ui2

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Binds a WeatherItem's name and icon into one row; any other item type fails the cast.
 */
class WeatherAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_select_weather){
    override fun convert(holder: BaseViewHolder, item: Any) {
        val weatherItem = item as WeatherItem
        holder.setText(R.id.tv_name, weatherItem.label)
        holder.setImageResource(R.id.iv_weather, weatherItem.imageRes)
    }

}
