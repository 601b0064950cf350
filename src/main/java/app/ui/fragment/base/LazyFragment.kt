/*
 * Runs initView and loadData once per created view, at the first resume while the fragment is not
 * hidden. isDataLoaded records that run, and onDestroyView clears it before subclasses get
 * onViewDestroyed.
 */
package app.ui.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class LazyFragment : Fragment() {

    var isDataLoaded = false

    abstract fun loadData()
    abstract fun initView()
    abstract fun layoutId():Int

    open fun onViewDestroyed() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId(), container, false)
    }


    /**
     * Clearing the flag lets a recreated view run initView and loadData again on the next resume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 重置状态
        isDataLoaded = false
        onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()

        // 只有在Fragment显示时才加载数据
        if (!isDataLoaded && !isHidden) {
            initView()
            loadData()
            isDataLoaded = true
        }
    }
}
