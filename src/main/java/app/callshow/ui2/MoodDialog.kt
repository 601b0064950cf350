/*
 * Presents a fixed grid of twelve labelled mood images, four per row, under a banner ad. Tapping
 * one hands that ImageItem to the listener and closes the dialog, while the close icon dismisses
 * without notifying. All wiring happens in setupViews: it loads the banner, sets the title, and
 * then attaches the adapter and its click handler.
 */
package app.callshow.ui2

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xy.callshow.streamer.R

import app.ui.dialog.BaseDialog

import app.settings.actions.BannerAds

class MoodDialog(private val activity: Activity) : BaseDialog(activity) {
    var listener: OnFeelSelectedListener? = null
    private var adapter: MoodAdapter? = null

    /**
     * Item order fixes the grid positions, and the click handler indexes this list by adapter
     * position, so it must stay the same list given to the adapter.
     */
    private val feelList = arrayListOf(
        ImageItem(R.drawable.m_happy, "开心"),
        ImageItem(R.drawable.m_lovely, "调皮"),
        ImageItem(R.drawable.m_complacent, "得意"),
        ImageItem(R.drawable.m_lucky, "幸福"),
        ImageItem(R.drawable.m_afraid, "恐惧"),
        ImageItem(R.drawable.m_broken, "伤心"),
        ImageItem(R.drawable.m_anxious, "焦虑"),
        ImageItem(R.drawable.m_angry, "生气"),
        ImageItem(R.drawable.m_think, "思考"),
        ImageItem(R.drawable.m_disappointed, "失望"),
        ImageItem(R.drawable.m_abhors, "恶心"),
        ImageItem(R.drawable.m_calm, "平静")
    )

    override fun getLayoutId() = R.layout.dialog_mood

    override fun setupViews() {
        BannerAds.loadBanner(activity, findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<TextView>(R.id.tv_weather).text = "添加心情"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        adapter = MoodAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        adapter?.setNewData(feelList)
        // pos is the adapter position: with four columns, pos 5 is the sixth entry, the second
        // cell of the second row.
        adapter?.setOnItemClickListener { _, _, pos ->
            listener?.onFeelSelected(feelList[pos])
            dismiss()
        }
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

    interface OnFeelSelectedListener {
        fun onFeelSelected(item: ImageItem)
    }
}
