/*
 * Posted by CheckBoxClickListener to run once the check animation is over; it marks the tick
 * visible and asks for a redraw.
 */
package app.ui;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxCheckedRunnable implements Runnable {
    public final SmoothCheckBox checkBox;
    public CheckBoxCheckedRunnable(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void run() {
        checkBox.tickVisible = true;
        checkBox.postInvalidate();
    }
}
