package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * One check task handles both layout managers, chosen by type. It compares the last visible
 * position plus one with helper.i.a() and may set helper.b_3.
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
                j.f.a.a.a.e.b loadMoreHelper = (j.f.a.a.a.e.b) this.helper;
                if (loadMoreHelper == null) {
                    throw null;
                } else if ((linearLayoutManager.n1() + 1 != loadMoreHelper.i.a()) || linearLayoutManager.i1() != 0) {
                    ((j.f.a.a.a.e.b) this.helper).b_3 = true;
                    return;
                } else {
                    return;
                }
            case 1:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.layoutManager;
                int spanCount = staggeredGridLayoutManager.s;
                // One slot per span, so it can hold every span's result.
                int[] positions = new int[spanCount];
                if (spanCount >= staggeredGridLayoutManager.s) {
                    int spanIndex = 0;
                    while (true) {
                        if (spanIndex < staggeredGridLayoutManager.s) {
                            StaggeredGridLayoutManager.d span = staggeredGridLayoutManager.t[spanIndex];
                            // last completely visible position of this span
                            positions[spanIndex] = !staggeredGridLayoutManager.z ? span.g(span.a.size() - 1, -1, true, true, false) : span.g(0, span.a.size(), true, true, false);
                            spanIndex++;
                        } else {
                            j.f.a.a.a.e.b loadMoreHelper2 = (j.f.a.a.a.e.b) this.helper;
                            if (loadMoreHelper2 == null) {
                                throw null;
                            }
                            // Starting at -1 means that with no spans, or every span at -1, the
                            // compared value is 0. For spans at {4, 7, 5}, lastPosition is 7 and 8
                            // is compared.
                            int lastPosition = -1;
                            if (spanCount != 0) {
                                for (int index = 0; index < spanCount; index++) {
                                    if (positions[index] > lastPosition) {
                                        lastPosition = positions[index];
                                    }
                                }
                            }
                            if (lastPosition + 1 != loadMoreHelper2.i.a()) {
                                ((j.f.a.a.a.e.b) this.helper).b_3 = true;
                                return;
                            }
                            return;
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + staggeredGridLayoutManager.s + ", array size:" + spanCount);
                }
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
