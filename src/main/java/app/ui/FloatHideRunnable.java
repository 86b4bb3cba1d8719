/*
 * Hides the floating view's hint text when run, exactly as FloatHideDelayedRunnable does.
 */
package app.ui;

import android.view.View;

import com.rest.phone.widget.FloatView;

public class FloatHideRunnable implements Runnable {
    public final FloatView view;
    public FloatHideRunnable(FloatView view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.hintText.setVisibility(View.GONE);
    }
}
