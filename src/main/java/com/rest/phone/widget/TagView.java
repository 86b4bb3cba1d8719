/*
 * A frame that holds one tag's view and adds the checked state to its drawable state while
 * checked. State-list drawables on it, and on child views that duplicate its state, then switch
 * their look.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Holder of one tag in a TagFlowLayout. It carries the tag's selected state as the checked
 * drawable state, which the tag's own view takes over.
 */
public class TagView extends FrameLayout implements Checkable {

    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    public boolean checked;

    public TagView(Context context) {
        super(context);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for the checked state.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE);
        }
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // The view redraws only on a real change; toggle also goes through here.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
