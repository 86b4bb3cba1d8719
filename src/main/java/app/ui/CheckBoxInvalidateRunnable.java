/*
 * Redraws the given SmoothCheckBox when run; postInvalidate lets it be called from any thread.
 */
package app.ui;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxInvalidateRunnable implements Runnable {

    public final SmoothCheckBox checkBox;

    public CheckBoxInvalidateRunnable(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void run() {
        this.checkBox.postInvalidate();
    }
}
