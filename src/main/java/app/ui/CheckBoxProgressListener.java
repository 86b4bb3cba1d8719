/*
 * Drives the check fill: each animator frame stores the animated value as fillFraction and blends
 * floorColor from checkStartColor to checkedColor, then redraws.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final SmoothCheckBox checkBox;
    public CheckBoxProgressListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.fillFraction = (float) animation.getAnimatedValue();
        // The weight is 1 - fillFraction, so as the animator moves from 1 to 0 the weight rises
        // from 0 to 1.
        checkBox.floorColor = SmoothCheckBox.blendColor(checkBox.checkStartColor, checkBox.checkedColor, 1 - checkBox.fillFraction);
        checkBox.postInvalidate();
    }
}
