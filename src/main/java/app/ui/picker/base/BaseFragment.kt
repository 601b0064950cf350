/*
 * Inflates the subclass's layout, runs initView on every new view, and runs onLazyLoad at most
 * once per fragment instance.
 */
package app.ui.picker.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId] and runs [initView] once the view exists; [onLazyLoad] runs on the first
 * resume.
 */
abstract class BaseFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun onLazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // loaded is never reset, so unlike LazyFragment a recreated view does not run onLazyLoad
        // again. The flag is set before the call.
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
