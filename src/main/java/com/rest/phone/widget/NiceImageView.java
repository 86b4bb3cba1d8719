/*
 * Image view that clips its content to the largest circle that fits the view, centred in it.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Avatar image, drawn inside a circle.
 */
public class NiceImageView extends AppCompatImageView {

    public Path clipPath = new Path();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The circle path is rebuilt whenever the view is resized. For a 100×80 view, it is
        // centred at (50, 40) with radius 40.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore limit the clip to this image's drawing, so later drawing on the same
        // canvas is not cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
