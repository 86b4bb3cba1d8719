/*
 * Base for adapters that supply tag views to a FlowLayout. Subclasses must implement getView. Most
 * other methods return fixed defaults (zero count, no selection, a null pre-checked set) or do
 * nothing, so a subclass overrides whichever ones it needs.
 */
package app.ui;

import android.view.View;

import com.rest.phone.widget.FlowLayout;

import java.util.HashSet;

public abstract class TagAdapter<T> {

    public interface OnDataChangedListener {
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
    }

    public int getCount() {
        return 0;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public T getItem(int position) {
        throw null;
    }

    public void onSelectedChanged() {

    }

    public void notifyDataChanged() {
    }

    @Deprecated
    public HashSet<Integer> getPreCheckedSet() {
        return null;
    }

    public boolean isSelectionEnabled() {
        return false;
    }
}
