/*
 * Inflates a layout holding a row of box TextViews and an input field, then mirrors the field's
 * text into the boxes on every edit. The number of boxes comes from the row's children at
 * construction, not from a constant. This view registers itself as the field's watcher, so
 * afterTextChanged is the single path from typing to the display and to the listener.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rest.phone.R;

/**
 * Code entry in four boxes. The digits are typed into one transparent field laid over the boxes;
 * each box shows the digit at its place. The listener hears every change and the full code.
 */
public class VerificationCodeView extends FrameLayout implements TextWatcher {

    /**
     * 输入监听，两个方法都可不实现
     */
    public interface OnCodeFinishListener {
        default void onTextChange(View view, String content) {
        }

        default void onComplete(View view, String content) {
        }
    }

    public EditText inputView;
    public TextView[] boxes;
    public OnCodeFinishListener codeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_verification_code, this, true);
        LinearLayout boxRow = findViewById(R.id.code_boxes);
        // Every child of the row must be a TextView, or the cast below throws.
        boxes = new TextView[boxRow.getChildCount()];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = (TextView) boxRow.getChildAt(i);
        }
        inputView = findViewById(R.id.code_input);
        inputView.addTextChangedListener(this);
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.codeFinishListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Box i shows character i, or nothing. With four boxes and the text "12", the boxes show
        // 1, 2, empty, empty. Text longer than the row shows only its first boxes.length
        // characters.
        String content = s.toString();
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
        // The boxes update even when no listener is set. onComplete follows onTextChange and fires
        // on every edit that leaves exactly boxes.length characters, so deleting and retyping the
        // last digit fires it again.
        if (codeFinishListener != null) {
            codeFinishListener.onTextChange(this, content);
            if (content.length() == boxes.length) {
                codeFinishListener.onComplete(this, content);
            }
        }
    }
}
