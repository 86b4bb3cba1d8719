/*
 * Holds one FloatView so that FloatView.openMessagingFromView can be passed wherever a Runnable is
 * expected.
 */
package app.ui;

import com.rest.phone.widget.FloatView;

public class OpenMessagingRunnable implements Runnable {
    public final FloatView view;
    public OpenMessagingRunnable(FloatView view) {
        this.view = view;
    }
    @Override
    public void run() {
        // Defers FloatView.openMessagingFromView for this view until the runnable is run.
        FloatView.openMessagingFromView(view);
    }
}
