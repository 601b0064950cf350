/*
 * Feeds a ViewPager from a list the caller owns: the page count is the list size and page n is
 * fragments[n], with only the current page resumed.
 */
package app.calc.science

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of the scientific keypad, in the order of [fragments].
 */
class KeypadPagerAdapter(
    val activity: FragmentActivity,
    fragmentManager: FragmentManager,
    private val fragments: MutableList<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
