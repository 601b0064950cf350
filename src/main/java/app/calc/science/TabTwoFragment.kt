/*
 * Hosts a basic and a scientific calculator as two tabs, swapping them inside flContainer and
 * restyling the tab headers to match. Each show method hides both children, clears the header
 * styling through resetTabs, then adds its child on first use or shows the existing one,
 * highlights its own header and commits. initView picks the starting tab from the "science" flag
 * and wires both header clicks to the show methods after a banner ad call.
 */
package app.calc.science

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.settings.actions.BannerAds
import app.ui.picker.base.BaseFragment
import app.util.view.ViewUtils
import com.xy.callshow.streamer.R
import common.util.AppUtils

class TabTwoFragment : BaseFragment() {
    /**
     * Created on the first showBasicTab and then kept, so later switches show the same instance
     * with its state instead of building a new one.
     */
    var basicFragment: CalculatorFragment? = null
    var scienceFragment: ScientificCalculatorFragment? = null

    override fun onLazyLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showBasicTab() {
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Both children are hidden first so only the one shown or added below stays visible; a
        // null child was never added and is skipped.
        basicFragment?.let { transaction.hide(it) }
        scienceFragment?.let { transaction.hide(it) }
        resetTabs()
        if (basicFragment == null) {
            basicFragment = CalculatorFragment()
            // Added through the activity's fragment manager; the !! holds because the field was
            // assigned on the line above.
            transaction.add(R.id.flContainer, basicFragment!!)
        } else {
            transaction.show(basicFragment!!)
        }

        requireView().findViewById<TextView>(R.id.tv_basic)
            .setTextColor(resources.getColor(R.color.blue_3592fe))
        requireView().findViewById<ImageView>(R.id.iv_basic).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_basic).setSelected(true)
        // None of the hide, add or show steps take effect until this commit.
        transaction.commit()
    }

    /**
     * Puts both headers in the unselected look; callers then highlight exactly one.
     */
    fun resetTabs() {
        requireView().findViewById<LinearLayout>(R.id.ll_basic).setSelected(false)
        requireView().findViewById<LinearLayout>(R.id.ll_science).setSelected(false)
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.black_212121))
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.black_212121))
        requireView().findViewById<ImageView>(R.id.iv_science).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_basic).visibility = View.INVISIBLE
    }

    /**
     * Same sequence as showBasicTab, applied to the scientific child and its header views.
     */
    fun showScienceTab() {
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        basicFragment?.let { transaction.hide(it) }
        scienceFragment?.let { transaction.hide(it) }
        resetTabs()

        if (scienceFragment == null) {
            scienceFragment = ScientificCalculatorFragment()
            transaction.add(R.id.flContainer, scienceFragment!!)
        } else {
            transaction.show(scienceFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_science)
            .setTextColor(resources.getColor(R.color.blue_3592fe))
        requireView().findViewById<ImageView>(R.id.iv_science).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_science).setSelected(true)
        transaction.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_two
    }

    override fun initView() {
        val activity: FragmentActivity = requireActivity()
        ViewUtils.setupTopBar(activity, requireView().findViewById<LinearLayout>(R.id.ll_basic_top))
        // The shared instance is fetched before the flag is written and again before it is read
        AppUtils.getSp()
        // The flag is set to true right before it is read, so the branch opens the scientific tab
        // unless getBoolean returns something other than what was stored.
        AppUtils.putBoolean("science", true)
        AppUtils.getSp()
        if (AppUtils.getBoolean("science")) {
            showScienceTab()
        } else {
            showBasicTab()
        }
        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener(View.OnClickListener {
            // Tapping the tab whose text view is already selected returns early, with no ad call
            // and no transaction.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected()) {
                return@OnClickListener
            }
            // The ad callback is empty; showBasicTab runs as soon as showAd returns.
            BannerAds.showAd(requireActivity()) {}
            showBasicTab()
        })
        requireView().findViewById<TextView>(R.id.tv_science)
            .setOnClickListener(View.OnClickListener {
                if (requireView().findViewById<TextView>(R.id.tv_science).isSelected()) {
                    return@OnClickListener
                }
                BannerAds.showAd(requireActivity()) {}
                showScienceTab()
            })
    }
}
