/*
 * Makes a view model available before any setup: initScreen calls createViewModel, then initView,
 * initData and initListener in that order.
 */
package com.quanenia.ikkkle.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.app.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

//ViewModel 版BaseActivity
abstract class BaseVmActivity : BaseActivity() {
    lateinit var viewModel: BaseViewModel

    override fun initScreen(savedInstanceState: Bundle?) {
        // This must come first, because viewModel is lateinit and reading it earlier throws.
        viewModel = createViewModel()
        initView()
        initData(savedInstanceState)
        initListener()
    }

    abstract fun initView()

    abstract fun createViewModel(): BaseViewModel

    /** Runs [block] on the main thread while this screen lives. */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(block = block)
    }

}
