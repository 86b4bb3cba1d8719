/*
 * Forwards a long click on a list row, or on one of its child views, to the matching long-click
 * listener registered on the adapter, with the row's data position. The constructor fixes which
 * callback is used. onLongClick reads the holder's position when the click happens and subtracts
 * one when the adapter shows a header.
 */
package app.timing.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * One long-click listener class serves both whole items (type 0) and child views (type 1). The
 * holder must be a BaseViewHolder and the adapter a BaseQuickAdapter, or the casts throw
 * ClassCastException.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    // 0: item long click, 1: child view long click
    public final int type;
    public final Object adapter;
    public final Object holder;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0:
                // Example: with a header, adapter position 3 gives data position 2; without a
                // header it stays 3.
                int adapterPosition = ((BaseViewHolder) this.holder).getAdapterPosition();
                // -1 means the holder is not bound to any position, so false leaves the long click
                // unconsumed.
                if (adapterPosition == -1) {
                    return false;
                }
                // position within the data, skipping the header row if there is one
                int position = adapterPosition - (((BaseQuickAdapter) this.adapter).hasHeaderLayout() ? 1 : 0);
                BaseQuickAdapter baseAdapter = (BaseQuickAdapter) this.adapter;
                Intrinsics.checkExpressionValueIsNotNull(view, "v");
                // A null adapter ends in a NullPointerException from throw null.
                if (baseAdapter == null) {
                    throw null;
                }
                Intrinsics.checkParameterIsNotNull(view, "v");
                OnItemLongClickListener itemLongClickListener = baseAdapter.getOnItemLongClickListener();
                // True only when a listener is registered and reports the event handled; with no
                // listener the click is not consumed.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(baseAdapter, view, position);
            case 1:
                int adapterPosition2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition2 == -1) {
                    return false;
                }
                // Same position translation as the item case, but the clicked child view reaches
                // the child long-click listener.
                int position2 = adapterPosition2 - (((BaseQuickAdapter) this.adapter).hasHeaderLayout() ? 1 : 0);
                BaseQuickAdapter baseAdapter2 = (BaseQuickAdapter) this.adapter;
                Intrinsics.checkExpressionValueIsNotNull(view, "v");
                if (baseAdapter2 == null) {
                    throw null;
                }
                Intrinsics.checkParameterIsNotNull(view, "v");
                OnItemChildLongClickListener childLongClickListener = baseAdapter2.getOnItemChildLongClickListener();
                return childLongClickListener != null && childLongClickListener.onItemChildLongClick(baseAdapter2, view, position2);
            default:
                // Any type other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    /**
     * Adapter and holder are stored untyped and cast only inside onLongClick, so a wrong argument
     * goes unnoticed until the first long click.
     */
    public ItemLongClickListener(int type, Object adapter, Object holder) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }
}
