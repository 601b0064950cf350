/*
 * Sets up the mine tab. When the base fragment calls initView, the top bar is set up for the
 * activity, and four rows are wired to open the settings, feedback, contact and history screens
 * through Anko's startActivity.
 */
package app.goods.ui

import android.view.View
import android.widget.LinearLayout
import app.ui.picker.base.BaseFragment
import app.util.view.ViewUtils
import com.telderix.home.mine.CallHistoryActivity
import com.telderix.home.mine.ContactActivity
import com.telderix.home.mine.FeedbackActivity
import com.telderix.home.mine.SettingActivity
import com.xy.callshow.streamer.R
import org.jetbrains.anko.startActivity

/**
 * The mine tab: entries to the settings, feedback, contact and call-show history screens.
 */
class TabFourFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab_four

    /**
     * requireView throws while the fragment has no view, so this relies on initView running after
     * the layout is inflated.
     */
    override fun initView() {
        ViewUtils.setupTopBar(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_mine_top))
        requireView().findViewById<View>(R.id.rl_mine_setting).setOnClickListener {
            // Anko's startActivity builds a plain explicit intent for the class with no extras;
            // the other three rows work the same way.
            requireActivity().startActivity<SettingActivity>()
        }
        requireView().findViewById<View>(R.id.rl_mine_feedback).setOnClickListener {
            requireActivity().startActivity<FeedbackActivity>()
        }
        requireView().findViewById<View>(R.id.rl_mine_contact).setOnClickListener {
            requireActivity().startActivity<ContactActivity>()
        }
        requireView().findViewById<View>(R.id.rl_mine_history).setOnClickListener {
            requireActivity().startActivity<CallHistoryActivity>()
        }
    }

    override fun onLazyLoad() {
    }
}
