/*
 * Forwards a click on a list row, or on a view inside it, to the listener registered on the list
 * adapter, passing the row's position within the data. The holder supplies the row's current
 * adapter position, and the adapter says whether a header occupies the first row. The type field
 * chooses which adapter listener receives the call. Nothing is kept between clicks beyond the
 * three fields set at construction.
 */
package app.timing.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * One click listener class serves both whole items (type 0) and child views (type 1). The
 * registered listeners must be a TimingTaskListFragment, or the casts throw ClassCastException.
 */
public final class ItemClickListener implements View.OnClickListener {
    // 0: item click, 1: child view click
    public final int type;
    /**
     * Held as Object and cast to BaseQuickAdapter on each click; it also answers the header check
     * and supplies the registered listener.
     */
    public final Object adapter;
    /**
     * Cast to BaseViewHolder on each click, so the position read is the row's position when the
     * click happens, not when this listener was made.
     */
    public final Object holder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int adapterPosition = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition != -1) {
                    // position within the data, skipping the header row if there is one
                    int position = adapterPosition - (((BaseQuickAdapter) this.adapter).hasHeaderLayout() ? 1 : 0);
                    // For example, with a header, adapter position 3 becomes data position 2;
                    // without a header it stays 3.
                    BaseQuickAdapter baseAdapter = (BaseQuickAdapter) this.adapter;
                    Intrinsics.checkExpressionValueIsNotNull(view, "v");
                    if (baseAdapter == null) {
                        throw null;
                    }
                    Intrinsics.checkParameterIsNotNull(view, "v");
                    // The listener is looked up at click time, so a listener registered after this
                    // one was attached still receives the click; with none registered the click
                    // does nothing.
                    if (baseAdapter.getOnItemClickListener() != null) {
                        OnItemClickListener itemClickListener = baseAdapter.getOnItemClickListener();
                        TimingTaskListFragment timingTaskListFragment = (TimingTaskListFragment) itemClickListener;
                        timingTaskListFragment.onItemClick(baseAdapter, view, position);
                        return;
                    } else {
                        return;
                    }
                } else {
                    // -1 means no current adapter position, so the click is ignored.
                    return;
                }
            case 1:
                int adapterPosition2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition2 != -1) {
                    int position2 = adapterPosition2 - (((BaseQuickAdapter) this.adapter).hasHeaderLayout() ? 1 : 0);
                    BaseQuickAdapter baseAdapter2 = (BaseQuickAdapter) this.adapter;
                    Intrinsics.checkExpressionValueIsNotNull(view, "v");
                    if (baseAdapter2 == null) {
                        throw null;
                    }
                    Intrinsics.checkParameterIsNotNull(view, "v");
                    // Same steps as type 0, but against the child-click listener, so the view
                    // passed on is the child view that was clicked.
                    if (baseAdapter2.getOnItemChildClickListener() != null) {
                        OnItemChildClickListener childClickListener = baseAdapter2.getOnItemChildClickListener();
                        TimingTaskListFragment timingTaskListFragment2 = (TimingTaskListFragment) childClickListener;
                        timingTaskListFragment2.onItemChildClick(baseAdapter2, view, position2);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any type other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    /**
     * The arguments are stored unchecked, so a wrong type value or object class only fails when a
     * click arrives.
     */
    public ItemClickListener(int type, Object adapter, Object holder) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }
}
