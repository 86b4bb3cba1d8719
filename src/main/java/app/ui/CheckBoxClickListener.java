/*
 * Handles a click on a SmoothCheckBox by toggling it and then starting animators whose update
 * listeners write fillFraction, floorColor and scale into the box and redraw it. Checking runs a
 * fill animation, a scale animation and a delayed CheckBoxCheckedRunnable that shows the tick.
 * Unchecking runs a color animation and a scale animation, and the tick stays hidden.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxClickListener implements android.view.View.OnClickListener {
    public final SmoothCheckBox checkBox;
    public CheckBoxClickListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void onClick(View v) {
        checkBox.toggle();
        // Every click hides the tick and resets its progress, so the tick only reappears when
        // CheckBoxCheckedRunnable runs.
        checkBox.tickVisible = false;
        checkBox.tickProgress = 0f;
        if (checkBox.isChecked()) {
            SmoothCheckBox self = this.checkBox;
            if (self == null) {
                throw null;
            }
            // fillFraction runs from 1 to 0 over two thirds of animDuration. Example: animDuration
            // 300 → 200 ms, so the fill is done before the scale animation ends.
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(1, 0);
            progressAnimator.setDuration(self.animDuration / 3 * 2);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new CheckBoxProgressListener(self));
            progressAnimator.start();

            // Shrinks the box to 0.8 and back to 1 over the full animDuration, the same delay as
            // the tick.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.8f, 1);
            scaleAnimator.setDuration(self.animDuration);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.addUpdateListener(new CheckBoxScaleListener(self));
            scaleAnimator.start();

            // when check animation over, show the tick
            self.postDelayed(new CheckBoxCheckedRunnable(self), self.animDuration);
        } else {
            SmoothCheckBox self = this.checkBox;
            if (self == null) {
                throw null;
            }
            // On uncheck, fillFraction runs the other way, from 0 to 1, and
            // CheckBoxUncheckColorListener blends toward uncheckedColor.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(self.animDuration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new CheckBoxUncheckColorListener(self));
            animator.start();

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.8f, 1);
            scaleAnimator.setDuration(self.animDuration);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.addUpdateListener(new CheckBoxUncheckScaleListener(self));
            scaleAnimator.start();
        }
    }
}
