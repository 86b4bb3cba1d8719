/*
 * Hides the floating view's hint text when run; meant to be posted with a delay.
 */
package app.ui;

import android.view.View;

import com.rest.phone.widget.FloatView;

public class FloatHideDelayedRunnable implements Runnable {
    public final FloatView view;
    public FloatHideDelayedRunnable(FloatView view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.hintText.setVisibility(View.GONE);
    }
}
