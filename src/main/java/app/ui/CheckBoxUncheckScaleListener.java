/*
 * Copies each animated value into the checkbox's scale during the uncheck animation and redraws.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxUncheckScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final SmoothCheckBox checkBox;
    public CheckBoxUncheckScaleListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.checkBox.scale = (float) animation.getAnimatedValue();
        this.checkBox.postInvalidate();
    }
}
