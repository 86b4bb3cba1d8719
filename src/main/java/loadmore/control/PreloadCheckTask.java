/*
 * Checks whether the list has more items than fit fully on screen and, if so, turns on the
 * helper's scroll-triggered loading. The type set by the constructor picks the layout manager to
 * query when run executes. Its only effect is a write to the helper: when every item is already
 * fully visible it leaves loading as it was.
 */
package loadmore.control;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * One check task handles both layout managers, chosen by type. It compares the last visible
 * position plus one with the helper's adapter item count and may turn on its scroll loading.
 */
public final class PreloadCheckTask implements Runnable {
    // 0: linear layout manager, 1: staggered grid layout manager
    public final int type;
    public final Object helper;
    public final Object layoutManager;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.layoutManager;
                LoadMoreHelper loadMoreHelper = (LoadMoreHelper) this.helper;
                if (loadMoreHelper == null) {
                    throw null;
                } else if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 != loadMoreHelper.getAdapter().getItemCount()) || linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    loadMoreHelper.setScrollLoadEnabled(true);
                    return;
                } else {
                    return;
                }
            case 1:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.layoutManager;
                int spanCount = staggeredGridLayoutManager.getSpanCount();
                // One slot per span, filled with that span's last fully visible position.
                int[] positions = new int[spanCount];
                // last completely visible position of each span
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(positions);
                LoadMoreHelper loadMoreHelper2 = (LoadMoreHelper) this.helper;
                if (loadMoreHelper2 == null) {
                    throw null;
                }
                // Starting at -1 means that with no spans, or none reporting a position, the sum
                // below is 0, which matches only an empty adapter.
                int lastPosition = -1;
                if (spanCount != 0) {
                    // Takes the largest position across spans, e.g. spans reporting 5 and 6 give
                    // 6.
                    for (int index = 0; index < spanCount; index++) {
                        if (positions[index] > lastPosition) {
                            lastPosition = positions[index];
                        }
                    }
                }
                // Unlike the linear case, the first visible position is not checked here.
                if (lastPosition + 1 != loadMoreHelper2.getAdapter().getItemCount()) {
                    loadMoreHelper2.setScrollLoadEnabled(true);
                    return;
                }
                return;
            default:
                // Any type other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public PreloadCheckTask(int type, Object helper, Object layoutManager) {
        this.type = type;
        this.helper = helper;
        this.layoutManager = layoutManager;
    }
}
