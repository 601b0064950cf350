/*
 * Adds an initListener step after BaseFragment's initView and gives onLazyLoad an empty body, so
 * subclasses need not write a lazy load.
 */
package app.ui.picker

import android.os.Bundle
import android.view.View
import app.ui.picker.base.BaseFragment

/**
 * A [BaseFragment] that wires its listeners right after [initView].
 */
abstract class ListenerFragment : BaseFragment() {
    abstract fun initListener()

    override fun onLazyLoad() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }
}
