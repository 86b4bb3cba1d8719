/*
 * On long-press, calls FloatView.showKeyboard with the stored view and the pressed view.
 */
package app.ui;

import android.view.View;

import com.rest.phone.widget.FloatView;

public final class ViewLongClickListener implements View.OnLongClickListener {

    public final View view;

    public ViewLongClickListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View clickView) {
        FloatView.showKeyboard(this.view, clickView);
        // Returning false leaves the long click unconsumed, so Android goes on to handle it
        // normally.
        return false;
    }
}
