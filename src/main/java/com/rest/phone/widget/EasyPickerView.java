/*
 * Draws a vertical wheel picker of strings that grows and brightens the row nearest the centre. A
 * drag writes the distance from the touch-down point into scrollOffset, and updateScrollOffset
 * turns it into whole item steps (offsetIndex), reporting onItemScrolled when the step changes. On
 * release the view either flings through the Scroller, which computeScroll feeds back into
 * scrollOffset, or it snaps at once. snapToItem rounds to the nearest item, commits currentIndex,
 * reports onItemSelected and zeroes all offsets. setDataList supplies the items and the widest
 * text width that onMeasure uses.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.rest.phone.R;

import java.util.ArrayList;
import java.util.List;

public class EasyPickerView extends View {
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Set in onMeasure from the measured size; onDraw centres the clip and the rows on them.
     */
    public int centerX;
    public int centerY;

    public float touchDownY;
    public int textColor;
    public int textSize;
    public TextPaint textPaint;
    public Paint.FontMetrics fontMetrics;
    public int itemSpacing;
    /**
     * Height of one row at the base text size, from font top to bottom; one slot is itemHeight +
     * itemSpacing.
     */
    public int itemHeight;
    /**
     * setDataList only raises it, so it keeps the widest text measured across all data sets.
     */
    public float maxTextWidth;
    // 用来控制滚动偏移
    public float scrollOffset;
    // 记录fling事件开始时的偏移
    public float flingStartOffset;
    /**
     * Index of the committed item. While scrolling, the item under the centre is
     * wrapIndex(-offsetIndex), because a positive offset (finger moved down) brings earlier items
     * to the centre.
     */
    public int currentIndex;
    public Scroller scroller;
    // 用来记录当前偏移在第几项
    public int offsetIndex;
    // 整个控件的宽度
    public int contentWidth;
    // 整个控件的高度
    public int contentHeight;
    // 记录最后一次滚动与目标滚动的偏移
    public float scrollDelta;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    // 是否已开始拖动
    public boolean isDragging = false;
    public int touchSlop;
    public VelocityTracker velocityTracker;
    // 滚动监听器
    public OnScrollChangedListener scrollListener;

    // 一屏显示的item数
    public int visibleCount;
    //中心项目的放大倍率
    public float selectedScale;
    //其他项目的透明度
    public float unselectedAlpha;
    //是否为循环滚动，默认为循环
    public boolean isCircular;

    public EasyPickerView(Context context) {
        this(context, null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styled attributes are read by position in R.styleable.EasyPickerView. The defaults are
        // 16sp text, black, 20dp spacing, scale 2, alpha 0.4, circular, and 3 visible rows.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EasyPickerView, defStyleAttr, 0);
        textSize = typedArray.getDimensionPixelSize(6,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textColor = typedArray.getColor(2, Color.BLACK);
        itemSpacing = typedArray.getDimensionPixelSize(5,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        selectedScale = typedArray.getFloat(3, 2f);
        unselectedAlpha = typedArray.getFloat(4, .4f);
        isCircular = typedArray.getBoolean(1, true);
        visibleCount = typedArray.getInteger(0, 3);
        typedArray.recycle();

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        fontMetrics = textPaint.getFontMetrics();
        itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private int getScrollYVelocity() {
        // 以每秒像素计算纵向速度
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        // Only called from onTouchEvent after addMovement, so the tracker exists. The speed is
        // capped at maxFlingVelocity.
        int velocity = (int) velocityTracker.getYVelocity();
        return velocity;
    }

    public final void snapToItem() {
        int totalItemSize = itemSpacing + itemHeight;
        // Java % keeps the sign, so the leftover past the last whole step is positive for downward
        // and negative for upward offsets. With a slot of 100, 160 gives 60, which is more than
        // 50, so offsetIndex goes from 1 to 2. -160 gives -60, so it goes from -1 to -2.
        float pDiv = scrollOffset % totalItemSize;
        if (pDiv > totalItemSize * .5f) {
            offsetIndex++;
        } else if (pDiv < -totalItemSize * .5f) {
            offsetIndex--;
        }
        // The selection is committed here and reported to the listener. The offsets are then
        // zeroed, so the redraw shows the new item centred with no residual shift.
        currentIndex = wrapIndex(-offsetIndex);
        float val = offsetIndex * totalItemSize;
        scrollDelta = val - scrollOffset;
        scrollOffset += scrollDelta;
        if (scrollListener != null) {
            scrollListener.onItemSelected(currentIndex);
        }
        scrollOffset = 0;
        flingStartOffset = 0;
        offsetIndex = 0;
        scrollDelta = 0;
        postInvalidate();
    }

    /**
     * Circular example with 5 items: -1 → (0 % 5) + 4 = 4, and -7 → (-6 % 5) + 4 = 3. With an
     * empty list, the current index stays.
     */
    public final int wrapIndex(int offset) {
        if (items.isEmpty()) {
            return currentIndex;
        }
        int computedIndex = currentIndex + offset;
        if (isCircular) {
            if (computedIndex < 0) {

                // Adding 1 before % and subtracting 1 after maps -1 to the last index rather than
                // to 0.
                computedIndex = ((1 + computedIndex) % items.size()) + items.size() - 1;

            } else if (computedIndex > items.size() - 1) {
                // Past the end wraps forward, for example 7 with 5 items → 2.
                computedIndex = computedIndex % items.size();
            }
        } else {
            if (computedIndex < 0) {
                // In non-circular mode the index is clamped to the first or last item.
                computedIndex = 0;
            } else if (computedIndex > items.size() - 1) {
                computedIndex = items.size() - 1;
            }
        }
        return computedIndex;
    }

    public void scrollToIndex(int index) {
        //检查index是否越界，若越界则不滚动
        if (index < 0 || index >= items.size()) return;
        if (currentIndex == index) return;
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // Commits any partial drag first, so currentIndex is settled and offsets are 0 before the
        // distance is computed.
        snapToItem();
        int totalItemSize = itemSpacing + itemHeight;
        int distance;
        if (!isCircular) {
            distance = (currentIndex - index) * totalItemSize;
        } else {
            // 循环模式下选择较短的方向滚动
            int indexDistance = currentIndex - index;
            int plusDistance = totalItemSize * Math.abs(indexDistance);
            int minusDistance = totalItemSize * (items.size() - Math.abs(indexDistance));
            if (indexDistance > 0) {
                if (plusDistance < minusDistance) {
                    distance = plusDistance;
                } else {
                    distance = -minusDistance;
                }
            } else {
                if (plusDistance < minusDistance) {
                    distance = -plusDistance;
                } else {
                    distance = minusDistance;
                }
            }
        }
        int duration = 500;
        // The scroll starts at 0; computeScroll adds flingStartOffset, which snapToItem has just
        // set to 0.
        scroller.startScroll(0, 0, 0, distance, duration);
        //通知重绘
        invalidate();
    }

    @Override
    public void computeScroll() {
        //这是真正执行弹性滑动的地方
        if (scroller.computeScrollOffset()) {
            // Runs for each frame the Scroller reports, including the frame on which it ends. The
            // postInvalidate in updateScrollOffset brings on the next frame, and the final frame
            // snaps and commits.
            scrollOffset = flingStartOffset + scroller.getCurrY();
            if (!scroller.isFinished()) {
                updateScrollOffset();
            } else {
                snapToItem();
            }
        }
    }

    public final void updateScrollOffset() {
        float pDiff = scrollOffset;
        int totalItemSize = itemSpacing + itemHeight;
        // The cast truncates toward zero: 160/100 → 1, -160/100 → -1. The leftover is drawn in
        // onDraw as a pixel shift.
        int newOffsetIdx = (int) (pDiff / totalItemSize);
        // In non-circular mode, scrolling past either end stops the Scroller and snaps. For
        // example, at index 0 a downward step of 1 would give -1.
        if (!isCircular && ((currentIndex - newOffsetIdx) < 0 || (currentIndex - newOffsetIdx) >= items.size())) {
            scroller.forceFinished(true);
            snapToItem();
            return;
        }
        // The listener hears only when the centred item changes, not every pixel.
        if (offsetIndex != newOffsetIdx) {
            offsetIndex = newOffsetIdx;
            if (scrollListener != null) {
                scrollListener.onItemScrolled(wrapIndex(-offsetIndex));
            }
        }
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 阻止父容器拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public interface OnScrollChangedListener {
        void onItemSelected(int index);

        void onItemScrolled(int index);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * 获取当前的选中项索引
     */
    public int getCurIndex() {
        return currentIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items != null && items.size() > 0) {
            canvas.clipRect(centerX - contentWidth / 2, centerY - contentHeight / 2, centerX
                    + contentWidth / 2, centerY
                    + contentHeight / 2);
            int itemCount = items.size();
            int totalItemSize = itemSpacing + itemHeight;
            // With 3 visible rows Java integer division gives -2..2, one extra row above and below
            // so rows sliding in are drawn before they reach the edge.
            int start = (-visibleCount / 2 - 1);
            int end = (visibleCount / 2 + 1);
            for (int i = start; i <= end; i++) {
                int index = currentIndex - offsetIndex + i;
                if (isCircular) {
                    if (index < 0) {
                        // Same wrap rule as wrapIndex. In non-circular mode the check below skips
                        // indexes outside the list.
                        index = (1 + index) % items.size() + items.size() - 1;

                    } else if (index > items.size() - 1) {
                        index %= items.size();
                    }
                }
                if (index < 0 || index >= itemCount) continue;
                // Only the remainder of scrollOffset shifts rows, since offsetIndex already covers
                // whole steps; for example, 160 with a slot of 100 shifts by 60 px.
                int yOff = (int) (centerY + i * totalItemSize + scrollOffset % totalItemSize);
                //距离中间位置的百分比
                float percent = 1 - Math.abs(yOff - centerY) * 1.f / totalItemSize;
                float scalePercent = 1 + (selectedScale - 1) * percent;
                if (scalePercent < 1) scalePercent = 1;
                float alphaPercent = unselectedAlpha;
                // The guard avoids dividing by zero when selectedScale is 1; in that case every
                // row keeps unselectedAlpha.
                if (selectedScale != 1) {
                    alphaPercent = (1 - unselectedAlpha) * ((scalePercent - 1) / (selectedScale - 1)) + unselectedAlpha;
                }
                textPaint.setTextSize(textSize * scalePercent);
                textPaint.setAlpha((int) (alphaPercent * 255));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Offsets the baseline by half of ascent + descent, which centres the glyphs
                // vertically on yOff.
                float baseline = yOff - (fontMetrics.ascent + fontMetrics.descent) / 2;
                String str = items.get(index);
                float xOff = textPaint.measureText(str) / 2;
                canvas.drawText(str, centerX - xOff, baseline, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // Width fits the widest text at full centre scale plus padding. Any spec other than
        // EXACTLY uses this size, so AT_MOST is not applied as a cap.
        contentWidth = (int) (maxTextWidth * selectedScale + getPaddingLeft() + getPaddingRight());
        int width = contentWidth;
        if (wSpecMode == MeasureSpec.EXACTLY) {
            width = wSpecSize;
        }
        //高度
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // For example, itemHeight 40 and spacing 20 with 3 rows give 180. Padding is added only
        // when the height is not exact, and contentHeight without padding is what onDraw clips to.
        contentHeight = (itemHeight + itemSpacing) * visibleCount;
        int height = contentHeight;
        if (hSpecMode == MeasureSpec.EXACTLY) {
            height = hSpecSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
        }
        centerX = width / 2;
        centerY = height / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling or animated scroll stops it and commits the nearest item
                // before a new drag begins.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    snapToItem();
                }
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is the total distance from the down point, not a per-move delta.
                scrollOffset = event.getY() - touchDownY;
                if (isDragging || Math.abs(scrollOffset) > touchSlop) {
                    isDragging = true;
                    updateScrollOffset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release speed is scaled to two thirds before it is compared with the system
                // minimum fling speed.
                int velocity = (getScrollYVelocity() * 2) / 3;
                if (Math.abs(velocity) > minFlingVelocity) {
                    flingStartOffset = scrollOffset;
                    // The fling is unbounded in y and stops by friction; flingStartOffset carries
                    // the drag offset so the motion continues from where the finger left it.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    snapToItem();
                }
                // A tap without dragging moves one item: top third → previous, bottom third →
                // next. In non-circular mode at either end, wrapIndex returns currentIndex and
                // scrollToIndex does nothing.
                if (!isDragging && action == MotionEvent.ACTION_UP) {
                    if (touchDownY < getHeight() / 3) {
                        scrollToIndex(wrapIndex(-1));
                    } else if (touchDownY > getHeight() * 2 / 3) {
                        scrollToIndex(wrapIndex(1));
                    }
                }
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        // The view consumes every touch event, so it receives the whole gesture.
        return true;
    }

    public void setDataList(List<String> data) {
        items.clear();
        items.addAll(data);
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                float textWidth = textPaint.measureText(data.get(i));
                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }
            }
            // Selection resets only for a non-empty list; an empty list leaves currentIndex as it
            // was.
            currentIndex = 0;// 重新设定数据源时选中项归零
        }
        // A new widest text can change the measured width, so a layout pass is requested as well
        // as a redraw.
        requestLayout();
        invalidate();
    }
}
