/*
 * Builds one checkable TagView holder per adapter item and tracks which positions are checked.
 * setAdapter rebuilds every child and clears the selection, then wires each holder to a
 * TagClickListener that carries the holder's position. handleTagClick then flips the holder's
 * checked state and keeps selectedPositions in step with it. Child index and position match as
 * long as only setAdapter adds children. The adapter hears about each accepted change through
 * onSelectedChanged.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.rest.phone.R;

import app.ui.TagAdapter;
import app.ui.TagClickListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. Each tag sits in a TagView; a click selects or deselects
 * it (when the adapter enables selection, at most max_select at a time, -1 for no limit) and then
 * reaches the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * Receives the clicked holder, its adapter position and this layout.
     */
    public interface OnTagClickListener {
        boolean onTagClick(TagView view, int position, TagFlowLayout parent);
    }

    public TagAdapter adapter;
    public OnTagClickListener onTagClickListener;
    public int maxSelect;
    /**
     * Holds the positions of checked tags in the order they were picked. LinkedHashSet keeps that
     * order and ignores duplicates, and handleTagClick relies on iterator().next() being the
     * single current pick when maxSelect is 1.
     */
    public Set<Integer> selectedPositions = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // A missing attribute gives -1, which means no limit. A value of 0 also means no limit,
        // because the cap only applies when maxSelect > 0.
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        // The TypedArray must be recycled once the value has been read.
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Old children and the old selection are dropped together, so positions from a previous
        // adapter cannot point at new holders.
        removeAllViews();
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            // The item view copies its holder's drawable state, so the checked state set on the
            // TagView shows on the item.
            view.setDuplicateParentStateEnabled(true);
            // Margins the item view asked for move to the holder, since FlowLayout places the
            // holder. Otherwise the holder gets wrap-content with a 5dp margin; for example,
            // density 2.0 gives (int)(10 + 0.5) = 10 px.
            if (view.getLayoutParams() instanceof MarginLayoutParams) {
                tagView.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) view.getLayoutParams()));
            } else {
                MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                int margin = (int) (getResources().getDisplayMetrics().density * 5 + 0.5f);
                params.setMargins(margin, margin, margin, margin);
                tagView.setLayoutParams(params);
            }
            // The item fills its holder, which now carries the size and margins.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagView.addView(view);
            addView(tagView);
            tagView.setClickable(true);
            // The listener keeps index i, which equals the holder's child index because holders
            // are added in position order.
            tagView.setOnClickListener(new TagClickListener(this, tagView, i));
        }
    }

    /**
     * Selection step of a tag click. With one tag allowed, a new pick replaces the old one; with
     * the limit reached, further picks are ignored.
     */
    public static void handleTagClick(TagFlowLayout layout, TagView tagView, int position) {
        // Without an adapter, or when the adapter turns selection off, nothing changes and
        // onSelectedChanged is not called.
        if (layout.adapter == null || !layout.adapter.isSelectionEnabled()) {
            return;
        }
        // A click on a checked tag always unchecks it, whatever the limit.
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            layout.selectedPositions.remove(position);
        } else if (layout.maxSelect == 1 && layout.selectedPositions.size() == 1) {
            // With maxSelect 1, the set holds exactly one position here. Its holder is found by
            // child index, which is valid because setAdapter adds holders in position order.
            int previous = layout.selectedPositions.iterator().next();
            ((TagView) layout.getChildAt(previous)).setChecked(false);
            layout.selectedPositions.clear();
            tagView.setChecked(true);
            layout.selectedPositions.add(position);
        } else if (layout.maxSelect > 0 && layout.selectedPositions.size() >= layout.maxSelect) {
            return;
        } else {
            tagView.setChecked(true);
            layout.selectedPositions.add(position);
        }
        // Reached only when the selection actually changed.
        layout.adapter.onSelectedChanged();
    }
}
