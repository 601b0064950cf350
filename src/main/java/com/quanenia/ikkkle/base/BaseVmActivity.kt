package com.quanenia.ikkkle.base

import android.os.Bundle
import com.app.viewmodel.BaseViewModel

//ViewModel 版BaseActivity
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    override fun init2(savedInstanceState: Bundle?) {
        // Assigned first so initView, initData and initListener can all use viewModel without
        // hitting an uninitialized lateinit.
        viewModel = createViewModel()
        initView()
        initData(savedInstanceState)
        initListener()
    }

    abstract fun initView()

    abstract fun createViewModel(): VM

}
