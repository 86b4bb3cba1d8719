package loadmore.control

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import loadmore.view.LoadMoreStatus
import loadmore.view.LoadMoreView

open class LoadMoreHelper {
    var adapter: BaseQuickAdapter<*, *>? = null
    var loadMoreStatus: LoadMoreStatus? = null
    var loadMoreView: LoadMoreView? = null

    /***
     * 是否在列表滚动到底部时自动加载更多，默认禁用
     */
    var autoLoadMore = false

    /***
     * 预加载数量，默认没有预加载
     */
    var preloadCount = 0
    var loadMoreListener: OnLoadMoreListener? = null
    @JvmField
    var loadMoreEnabled = false
    var scrollLoadEnabled = false
    var loadMoreStarted = false

    /***
     * 加载更多条目所在的位置：头部数量加上数据数量
     */
    val itemCount: Int
        get() {
            var itemCount = 0
            itemCount += if (adapter!!.hasHeaderLayout()) 1 else 0
            itemCount += adapter!!.data.size
            return itemCount
        }

    /***
     * 是否可以加载更多
     */
    fun canLoadMore(): Boolean {
        // Needs a listener, the enabled flag and non-empty data; with empty data this returns
        // false.
        return loadMoreListener != null && loadMoreEnabled && adapter!!.data.isNotEmpty()
    }

    fun onScrolledToPosition(position: Int) {
        /***
         * 如果未开启滚动加载
         */
        if (!scrollLoadEnabled) {
            return
        }
        /***
         * 如果不能加载更多
         */
        if (!canLoadMore()) {
            return
        }
        /***
         * 如果还未滚动到接近底部
         */
        if ((position < adapter!!.itemCount - preloadCount)) {
            return
        }
        /***
         * 如果状态不是已加载完毕
         */
        if (loadMoreStatus != LoadMoreStatus.Complete) {
            return
        }
        /***
         * 如果正在加载
         */
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return
        }
        /***
         * 如果没有开启自动加载更多
         */
        if (!autoLoadMore) {
            return
        }
        invokeLoadMore()
    }

    fun invokeLoadMore() {
        // Status is set before the listener runs so repeated scroll callbacks fail the Complete
        // check.
        loadMoreStatus = LoadMoreStatus.Loading
        val emptyView = adapter!!.recyclerViewOrNull
        if (emptyView == null) {
            if (loadMoreListener != null) {
                loadMoreListener!!.onLoadMore()
            }
        } else {
            // When the RecyclerView is attached, the listener is posted through its message queue
            // and runs later, not inline.
            emptyView.post(Runnable {
                if (loadMoreListener != null) {
                    loadMoreListener!!.onLoadMore()
                }
            })
        }
    }

    /***
     * 重新加载
     */
    fun retryLoadMore() {
        // Avoids starting a second request while one is running.
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Loading
        adapter!!.notifyItemChanged(itemCount)
        invokeLoadMore()
    }

    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        // Availability is compared before and after the flag change, so the adapter is notified
        // only when it flips; turning on with a listener and data inserts (itemCount, 1).
        val hadLoadMore = canLoadMore()
        this.loadMoreEnabled = loadMoreEnabled
        val canLoadMore = canLoadMore()
        if (hadLoadMore) {
            if (!canLoadMore) {
                adapter!!.notifyItemRangeRemoved(itemCount, 1)
            }
        } else {
            if (canLoadMore) {
                // A newly shown footer starts as Complete so the scroll checks can trigger a load.
                loadMoreStatus = LoadMoreStatus.Complete
                adapter!!.notifyItemRangeInserted(itemCount, 1)
            }
        }
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
        // Setting a listener also turns loading on.
        setLoadMoreEnabled(true)
    }
}
