/*
 * Hosts the create tab. After the top bar is set up, the local-video entry opens
 * LocalVideoActivity, and two tab labels swap a CreateListFragment into fl_create_list. show keeps
 * each label's selected state and the child fragment in step, passing 1 or 2 as the list's
 * position.
 */
package picker

import android.content.Intent
import android.view.View
import app.callvideo.CreateListFragment
import app.ui.picker.base.BaseFragment
import app.util.view.ViewUtils
import com.app.incall.LocalVideoActivity
import com.xy.callshow.streamer.R

/**
 * The create tab: a call show made from one of the device's videos or pictures, or from a 15-30 s
 * local video.
 */
class TabThreeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab_three

    override fun initView() {
        ViewUtils.setupTopBar(requireActivity(), requireView().findViewById(R.id.ll_create_top))
        requireView().findViewById<View>(R.id.tv_local_video).setOnClickListener {
            startActivity(Intent(requireContext(), LocalVideoActivity::class.java))
        }
        requireView().findViewById<View>(R.id.tv_tab_video).setOnClickListener { show(1) }
        requireView().findViewById<View>(R.id.tv_tab_picture).setOnClickListener { show(2) }
        // The tab starts on the video list. Every show call replaces the child fragment, so
        // tapping the tab already shown rebuilds its list.
        show(1)
    }

    /** Lists the videos ([position] 1) or the pictures (2). */
    private fun show(position: Int) {
        requireView().findViewById<View>(R.id.tv_tab_video).isSelected = position == 1
        requireView().findViewById<View>(R.id.tv_tab_picture).isSelected = position == 2
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_create_list, CreateListFragment.newInstance(position)).commit()
    }

    override fun onLazyLoad() {
    }
}
