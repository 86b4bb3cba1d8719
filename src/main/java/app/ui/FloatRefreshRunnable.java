package app.ui;

import com.rest.phone.widget.FloatView;

public class FloatRefreshRunnable implements Runnable {

    public final FloatView view;

    public FloatRefreshRunnable(FloatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Despite the class name, this calls FloatView.openDialerFromView.
        FloatView.openDialerFromView(this.view);
    }
}
