/*
 * Supplies the four state views of the load-more item by looking them up by id in the library's
 * resources; the holder's layout must contain all four ids so that LoadMoreView.convert can toggle
 * them.
 */
package loadmore.view

import android.view.View
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DefaultLoadMoreView : LoadMoreView() {
    override fun getLoadComplete(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEnd(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFail(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoading(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.load_more_loading_view)
    }
}
