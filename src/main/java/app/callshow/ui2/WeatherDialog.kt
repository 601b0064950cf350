/*
 * A weather picker dialog. setupViews loads a banner ad, titles the dialog, wires the close button
 * and fills a four-column grid with the twelve WeatherItem entries. A tap passes the tapped item
 * to selectListener, if one is set, and then dismisses the dialog. The layout, null enter and exit
 * animators and a dim amount of 0.8 are supplied to BaseDialog through its overrides.
 */
package app.callshow.ui2

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.actions.BannerAds
import app.ui.dialog.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xy.callshow.streamer.R

//选择天气的弹窗
class WeatherDialog(private val activity: Activity) : BaseDialog(activity) {

    /**
     * The list order is the grid order, and click positions index straight into this list.
     */
    private val weatherList = arrayListOf(
        WeatherItem(R.mipmap.icon_weather_1, "晴天"),
        WeatherItem(R.mipmap.icon_weather_2, "多云"),
        WeatherItem(R.mipmap.icon_weather_3, "阴天"),
        WeatherItem(R.mipmap.icon_weather_4, "小雨"),
        WeatherItem(R.mipmap.icon_weather_5, "中雨"),
        WeatherItem(R.mipmap.icon_weather_6, "大雨"),
        WeatherItem(R.mipmap.icon_weather_7, "闪电"),
        WeatherItem(R.mipmap.icon_weather_8, "大风"),
        WeatherItem(R.mipmap.icon_weather_9, "雪"),
        WeatherItem(R.mipmap.icon_weather_10, "雾"),
        WeatherItem(R.mipmap.icon_weather_11, "沙尘暴"),
        WeatherItem(R.mipmap.icon_weather_12, "未知"),
    )
    /**
     * Implemented by the code that opens the dialog and assigned to selectListener; it receives
     * the WeatherItem at the tapped position.
     */
    interface OnWeatherSelectedListener {
        fun onWeatherSelected(weatherItem: WeatherItem)
    }
    /**
     * Created in setupViews; it is null before then.
     */
    private var weatherAdapter: WeatherAdapter? = null
    /**
     * If this is null, tapping a weather item only closes the dialog.
     */
    var selectListener: OnWeatherSelectedListener? = null

    override fun setupViews() {
        // An ad is requested into the container every time the view is set up.
        BannerAds.loadBanner(activity, findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<TextView>(R.id.tv_weather).text = "添加天气"
        //1.关闭弹窗
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            // Closing with this button never calls selectListener.
            override fun onClick(view: View) {
                dismiss()
            }
        })

        //2.加载天气列表的表格视图，并且加载相关适配器中用于展示用户所选择的天气
        //（1）加载天气列表的表格视图
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        //（2）创建满足表格视图展示所需的适配器，并且给视图添加此适配器
        weatherAdapter = WeatherAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = weatherAdapter
        //（3）给适配器中添加相关展示数据
        weatherAdapter?.setList(weatherList)
        //（4）给适配器中每一个item添加点击事件，并且给外界的集成应用者回调
        weatherAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Using position on weatherList is correct only because this same list was passed
                // to setList above and is never reordered.
                selectListener?.onWeatherSelected(weatherList[position])
                // The dialog closes after the listener runs, so the callback sees it still
                // showing.
                dismiss()
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_weather_manager
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }
}
