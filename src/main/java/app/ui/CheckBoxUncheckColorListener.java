/*
 * Drives the uncheck color: each frame stores fillFraction and blends floorColor between
 * checkedColor and uncheckedColor, then redraws.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxUncheckColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SmoothCheckBox checkBox;
    public CheckBoxUncheckColorListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.fillFraction = (float) animation.getAnimatedValue();
        // The fraction is used as is, so the 0-to-1 animator moves the weight from 0 up to 1.
        checkBox.floorColor = SmoothCheckBox.blendColor(checkBox.checkedColor, checkBox.uncheckedColor, checkBox.fillFraction);
        checkBox.postInvalidate();
    }
}
