package com.rest.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rest.phone.R;

import androidx.core.text.TextUtilsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    /**
     * 存储所有子列表的列表
     */
    public List<List<View>> lineViews = new ArrayList<>();

    /**
     * 记录每一行的高度
     */
    public List<Integer> lineHeights = new ArrayList<>();

    /**
     * 记录每一行的宽度
     */
    public List<Integer> lineWidths = new ArrayList<>();


    /**
     * 记录当前行的view
     */
    public List<View> currentLine = new ArrayList<>();

    public int layoutDirection;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        layoutDirection = a.getInt(R.styleable.TagFlowLayout_tag_gravity, -1);
        //对RTL布局的处理
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            if (layoutDirection == -1) {
                layoutDirection = 1;
            } else {
                layoutDirection = -1;
            }
        }
        a.recycle();
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //重置集合
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        //子view总数
        int childCount = getChildCount();
        //父view的宽度
        int width = getWidth();
        //当前行的宽度总和
        int lineWidth = 0;
        //当前行的最大高度
        int lineHeight = 0;
        //遍历子view进行合理的分配
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams cParam = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //换行
            if (lineWidth + childWidth + cParam.leftMargin + cParam.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                //记录当前的行高
                lineHeights.add(lineHeight);
                //记录当前行的view集合
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);
                lineHeight = childHeight + cParam.topMargin + cParam.bottomMargin;
                lineWidth = 0;
                //创建一个新的行存储上下文
                currentLine = new ArrayList<>();
            }
            lineWidth = lineWidth + childWidth + cParam.leftMargin + cParam.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + cParam.topMargin + cParam.bottomMargin);
            currentLine.add(child);
        }
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        //获取总行数
        int lineCount = lineViews.size();
        for (int i = 0; i < lineCount; i++) {
            currentLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            //处理居中逻辑，该行中心坐标 = （总宽度-lineWidth）/2
            switch (layoutDirection) {
                case -1:
                    left = getPaddingLeft();
                    break;
                case 0:
                    left = (width - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    left = width - (getPaddingLeft() + lineWidth) - getPaddingRight();
                    Collections.reverse(currentLine);//反转顺序
                    break;
            }
            //遍历该行的所有view，加载到布局上
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams cParam = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + cParam.leftMargin;
                int tc = top + cParam.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + cParam.leftMargin + cParam.rightMargin;
            }
            //该行排版结束，更换行的层级
            top += lineHeight;
        }
    }

    /**
     * widthMode是确定模式则使用=width，否则使用=参数宽度+padding；
     * heightMode是确定模式则使用=height,否则使用=参数高度+padding
     *
     * @param widthMeasureSpec  原始widthMeasureSpec
     * @param heightMeasureSpec 原始heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //子view总数
        int childCount = getChildCount();
        //父view内容的宽度+padding
        int width = 0;
        //当前行的宽度总和
        int lineWidth = 0;
        //父view内容的高度+padding
        int height = 0;
        //当前行的高度
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                if (i == childCount - 1) {//最后一个子view
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams cParam = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + cParam.leftMargin + cParam.rightMargin;
            int childHeight = child.getMeasuredHeight() + cParam.topMargin + cParam.bottomMargin;
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {//新增后超过
                //换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {//还可以再加
                //更新当前行的宽高
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        //父容器是明确的大小则用父容器的直接大小，否则需要我们自己算出
        width = modeWidth != MeasureSpec.EXACTLY ? width + getPaddingLeft() + getPaddingRight() : sizeWidth;
        height = modeHeight != MeasureSpec.EXACTLY ? height + getPaddingTop() + getPaddingBottom() : sizeHeight;
        setMeasuredDimension(width, height);
    }
}
