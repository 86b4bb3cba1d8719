/*
 * A Runnable that holds a FloatView and, when run, calls FloatView.openDialerFromView with it.
 */
package app.ui;

import com.rest.phone.widget.FloatView;

public class OpenDialerRunnable implements Runnable {

    public final FloatView view;

    public OpenDialerRunnable(FloatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FloatView.openDialerFromView(this.view);
    }
}
