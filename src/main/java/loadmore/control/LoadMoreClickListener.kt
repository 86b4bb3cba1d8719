/*
 * Lets a click on the load-more item retry loading, but only when the helper's status is Fail or
 * Complete; clicks during Loading, End or a null status do nothing.
 */
package loadmore.control

import android.view.View
import loadmore.view.LoadMoreStatus

class LoadMoreClickListener(loadMoreHelper: LoadMoreHelper) : View.OnClickListener {
    val loadMoreHelper: LoadMoreHelper
    override fun onClick(v: View?) {
        if (loadMoreHelper.loadMoreStatus == LoadMoreStatus.Fail){
            loadMoreHelper.retryLoadMore()
        }else if (loadMoreHelper.loadMoreStatus == LoadMoreStatus.Complete){
            loadMoreHelper.retryLoadMore()
        }
    }

    init {
        this.loadMoreHelper = loadMoreHelper
    }
}
