/*
 * Copies each animated value into the checkbox's scale and redraws, giving the shrink-and-return
 * effect on check.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.rest.phone.widget.SmoothCheckBox;

public class CheckBoxScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final SmoothCheckBox checkBox;
    public CheckBoxScaleListener(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        checkBox.scale = (float) animation.getAnimatedValue();
        checkBox.postInvalidate();
    }
}
