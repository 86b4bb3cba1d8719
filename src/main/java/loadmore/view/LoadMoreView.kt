/*
 * Base for the load-more item's appearance: subclasses return the four state views from a holder,
 * and convert shows the one that matches the status while hiding the other three.
 */
package loadmore.view

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreView {
    /**
     * Hidden views use GONE, not INVISIBLE, so they take no space in the item's layout.
     */
    fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    abstract fun getLoadComplete(baseViewHolder: BaseViewHolder): View

    abstract fun getLoadEnd(baseViewHolder: BaseViewHolder): View

    abstract fun getLoadFail(baseViewHolder: BaseViewHolder): View

    abstract fun getLoading(baseViewHolder: BaseViewHolder): View
    /**
     * Each branch sets all four views, so a recycled holder never keeps a view left visible by its
     * earlier status; for example, Fail shows only the fail view.
     */
    open fun convert(holder: BaseViewHolder, loadMoreStatus: LoadMoreStatus) {
        when (loadMoreStatus) {
            LoadMoreStatus.Loading -> {
                setViewVisible(getLoading(holder), true)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFail(holder), false)
                setViewVisible(getLoadEnd(holder), false)
            }
            LoadMoreStatus.Complete -> {
                setViewVisible(getLoading(holder), false)
                setViewVisible(getLoadComplete(holder), true)
                setViewVisible(getLoadFail(holder), false)
                setViewVisible(getLoadEnd(holder), false)
            }
            LoadMoreStatus.End -> {
                setViewVisible(getLoading(holder), false)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFail(holder), false)
                setViewVisible(getLoadEnd(holder), true)
            }
            LoadMoreStatus.Fail -> {
                setViewVisible(getLoading(holder), false)
                setViewVisible(getLoadComplete(holder), false)
                setViewVisible(getLoadFail(holder), true)
                setViewVisible(getLoadEnd(holder), false)
            }
        }
    }
}
