// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface: the members the app calls.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
