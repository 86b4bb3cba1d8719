/*
 * Checkbox view drawn entirely in onDraw from three circles' worth of state: the floor colour, a
 * centre scaled by fillFraction, and a two-segment tick drawn up to tickProgress. onSizeChanged
 * fixes the tick geometry and stroke width from the side length. The click listener animates the
 * public fields and calls invalidate; setChecked jumps straight to the end state. drawTick
 * schedules its own redraws until the tick is complete.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.ui.CheckBoxClickListener;
import app.ui.CheckBoxInvalidateRunnable;

/**
 * Round check box. A click toggles it and animates (app.ui.CheckBoxClickListener): when checking,
 * the floor takes the checked colour while the light centre shrinks to nothing, the box dips and
 * springs back, then the tick is drawn stroke by stroke; when unchecking, the centre grows back
 * and the floor returns to the unchecked colour. setChecked draws the end state at once.
 */
public class SmoothCheckBox extends View implements Checkable {

    public boolean checked;
    /** whether the tick is drawn */
    public boolean tickVisible;
    /** length of the tick drawn so far, px */
    public float tickProgress;
    /** size of the light centre: 1 = full (unchecked look), 0 = none (filled) */
    public float fillFraction = 1f;
    /** colour of the floor circle as drawn now */
    public int floorColor;
    /** colour of the centre, and the floor's colour when a check starts */
    public int checkStartColor = Color.WHITE;
    /**
     * Colour the floor takes when checked.
     */
    public int checkedColor = Color.parseColor("#3461A8");
    /** floor colour when unchecked */
    public int uncheckedColor = Color.parseColor("#DFDFDF");
    /** whole-box scale, 1 at rest */
    public float scale = 1f;
    /** animation length in ms */
    public int animDuration = 300;

    public Paint floorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path tickPath = new Path();
    /**
     * Corner points of the tick as x,y pairs: the left end, the bottom and the right end. They are
     * set in onSizeChanged.
     */
    public float[] tickPoints = new float[6];
    /**
     * Total length of both tick segments in px. It is the goal tickProgress grows toward.
     */
    public float tickLength;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        floorColor = uncheckedColor;
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
        setOnClickListener(new CheckBoxClickListener(this));
    }

    /**
     * Mixes two ARGB colours channel by channel: fraction 0 gives from, 1 gives to.
     */
    public static int blendColor(int from, int to, float fraction) {
        // The fraction is clamped, so values outside 0..1 give the end colours. Blending white to
        // #3461A8 at 0.5 gives the channels 255, 153, 176 and 211.
        fraction = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        tickVisible = checked;
        // Float.MAX_VALUE makes drawTick draw the whole tick at once. Because the progress is
        // already past tickLength, no follow-up frames are scheduled.
        tickProgress = checked ? Float.MAX_VALUE : 0f;
        fillFraction = checked ? 0f : 1f;
        floorColor = checked ? checkedColor : uncheckedColor;
        scale = 1f;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 25dp, which resolveSize adjusts to the parent's limits. The
        // smaller side is used for both, so the box is always square.
        int size = (int) (getResources().getDisplayMetrics().density * 25 + 0.5f);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        // The stroke is a tenth of the side, the same width as the floor ring left around the
        // centre.
        tickPaint.setStrokeWidth(side / 10f);
        // the tick's corner points: left end, bottom, right end
        tickPoints[0] = side * 0.28f;
        tickPoints[1] = side * 0.50f;
        tickPoints[2] = side * 0.44f;
        tickPoints[3] = side * 0.66f;
        tickPoints[4] = side * 0.74f;
        tickPoints[5] = side * 0.36f;
        tickLength = (float) (Math.hypot(tickPoints[2] - tickPoints[0], tickPoints[3] - tickPoints[1])
                + Math.hypot(tickPoints[4] - tickPoints[2], tickPoints[5] - tickPoints[3]));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float cx = side / 2f;
        // scale shrinks or grows the whole box around its centre. This is the dip during the check
        // animation.
        float radius = side / 2f * scale;
        floorPaint.setColor(floorColor);
        canvas.drawCircle(cx, cx, radius, floorPaint);
        centrePaint.setColor(checkStartColor);
        // The centre radius is the floor radius less a ring one tenth of the side wide, times
        // fillFraction. At 75 px and scale 1, that is (37.5 − 7.5) × fillFraction, so a filled box
        // (fraction 0) shows only the floor colour.
        canvas.drawCircle(cx, cx, (radius - side / 10f) * fillFraction, centrePaint);
        if (tickVisible) {
            drawTick(canvas);
        }
    }

    /**
     * Draws the tick up to tickProgress and, until it is whole, lengthens it a step and asks for
     * the next frame.
     */
    public void drawTick(Canvas canvas) {
        float drawn = Math.min(tickProgress, tickLength);
        float first = (float) Math.hypot(tickPoints[2] - tickPoints[0], tickPoints[3] - tickPoints[1]);
        tickPath.reset();
        tickPath.moveTo(tickPoints[0], tickPoints[1]);
        // When the drawn length is within the first segment, the line stops part way along it.
        // Past that point, the first segment is whole and the second is drawn to the remaining
        // fraction.
        if (drawn <= first) {
            float f = first == 0 ? 0 : drawn / first;
            tickPath.lineTo(tickPoints[0] + (tickPoints[2] - tickPoints[0]) * f,
                    tickPoints[1] + (tickPoints[3] - tickPoints[1]) * f);
        } else {
            float second = tickLength - first;
            float f = (drawn - first) / second;
            tickPath.lineTo(tickPoints[2], tickPoints[3]);
            tickPath.lineTo(tickPoints[2] + (tickPoints[4] - tickPoints[2]) * f,
                    tickPoints[3] + (tickPoints[5] - tickPoints[3]) * f);
        }
        canvas.drawPath(tickPath, tickPaint);
        if (tickProgress < tickLength) {
            // Each frame adds a twelfth of the tick, but at least 1 px, so the tick completes in
            // about twelve frames. At 48.8 px each step is about 4.07. Frames are requested 10 ms
            // apart, and the redraw comes from CheckBoxInvalidateRunnable.
            tickProgress += Math.max(1f, tickLength / 12f);
            postDelayed(new CheckBoxInvalidateRunnable(this), 10);
        }
    }
}
