// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves. The
// served 2.x kernel (refresh-layout-kernel 2.0.6) is built against the old support library
// (android.support.v4.view.NestedScrollingParent...), which this AndroidX app lacks, so it cannot be
// handed on to: this layout does the work itself. Pulling the content down past its top refreshes;
// scrolling it to its end loads more (as 1.x's auto load more), while load more is enabled.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var listener: OnRefreshLoadMoreListener? = null
    private var enableLoadMore = true
    private var enableRefresh = true
    private var refreshing = false
    private var loading = false
    private var downY = 0f
    private val pullDistance = 64 * resources.displayMetrics.density

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): RefreshLayout {
        this.listener = listener
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    /**
     * Only clears the flag here; the library's finishRefresh also animates its header closed.
     */
    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        return this
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnScrollChangeListener { content, _, _, _, _ ->
            if (!content.canScrollVertically(1)) loadMore()
        }
    }

    private fun loadMore() {
        if (enableLoadMore && !loading && !refreshing && listener != null) {
            loading = true
            listener?.onLoadMore(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            // A pull downwards while the content is at its top belongs to the refresh.
            MotionEvent.ACTION_MOVE -> return enableRefresh && ev.y - downY > pullDistance / 4 && !canContentScroll(-1)
        }
        return false
    }

    /**
     * No header is shown and the content does not follow the finger. The refresh fires on release
     * after a pull of at least pullDistance. The library drags the content with a header and
     * animates it back.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP && ev.y - downY >= pullDistance && !refreshing && !loading) {
            refreshing = true
            listener?.onRefresh(this)
        }
        return true
    }

    private fun canContentScroll(direction: Int): Boolean =
        childCount > 0 && getChildAt(0).canScrollVertically(direction)
}
