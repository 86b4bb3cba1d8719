/*
 * Six-digit input pad built in code. The constructor inflates the title bar and box row from the
 * layout and adds a 4×3 grid of key views. onClick handles the title bar, the delete key and digit
 * keys through the text stored in each key's tag. digits and count record the entry so far, and
 * the boxes show a dot per digit. clear resets both.
 */
package com.rest.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rest.phone.R;

/**
 * On-screen number pad for the cover's unlock code. Each digit typed fills one of the six boxes;
 * the sixth hands all six digits to the input listener and empties the boxes for the next try. A
 * tap on the title bar goes to the title listener (the cover hides the pad there).
 */
public class PayKeyboard extends LinearLayout implements View.OnClickListener {

    public static final int PASSWORD_LENGTH = 6;

    /**
     * 输入满六位后回调
     */
    public interface OnInputListener {
        void onInputFinish(String[] password);
    }

    /**
     * 点击标题栏回调
     */
    public interface OnTitleListener {
        void onTitleClick();
    }

    public OnInputListener inputListener;
    public OnTitleListener titleListener;
    /**
     * digits and boxes are parallel arrays. Positions below count hold entered digits; the rest
     * are null and their boxes are empty.
     */
    public String[] digits = new String[PASSWORD_LENGTH];
    public int count;
    public TextView[] boxes = new TextView[PASSWORD_LENGTH];

    public PayKeyboard(Context context) {
        this(context, null);
    }

    public PayKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pay_keyboard, this, true);
        findViewById(R.id.keyboard_title_bar).setOnClickListener(this);

        LinearLayout boxRow = findViewById(R.id.keyboard_boxes);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // This requires the box row in the layout to have at least six children that are
            // TextViews. Otherwise the cast fails or a box is null.
            boxes[i] = (TextView) boxRow.getChildAt(i);
        }

        // 1-9, then an empty cell, 0 and delete
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keys = findViewById(R.id.keyboard_keys);
        // 52dp is converted to pixels and rounded. At density 2.75, for example, 143.5 becomes
        // 143.
        int keyHeight = (int) (getResources().getDisplayMetrics().density * 52 + 0.5f);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // Keys are read row by row, so index row*3+col gives 1–9 in the first three rows,
                // then the empty cell, 0 and delete.
                String label = labels[row * 3 + col];
                TextView key = new TextView(context);
                key.setText(label);
                key.setTag(label);
                key.setTextSize(22f);
                key.setTextColor(0xFF333333);
                key.setGravity(Gravity.CENTER);
                key.setBackgroundColor(0xFFFFFFFF);
                // The empty cell gets no click listener, so onClick never sees an empty tag.
                if (!label.isEmpty()) {
                    key.setOnClickListener(this);
                }
                LayoutParams params = new LayoutParams(0, keyHeight, 1f);
                params.setMargins(1, 1, 1, 1);
                rowLayout.addView(key, params);
            }
            keys.addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public void setTitleListener(OnTitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keyboard_title_bar) {
            if (titleListener != null) {
                titleListener.onTitleClick();
            }
            return;
        }
        // Each key's label doubles as its tag. onClick identifies the key from the tag rather than
        // from an id, since the generated keys have none.
        String label = (String) v.getTag();
        if ("删除".equals(label)) {
            // Deleting with nothing entered does nothing. Otherwise the last digit and its dot are
            // removed.
            if (count > 0) {
                digits[--count] = null;
                boxes[count].setText("");
            }
            return;
        }
        // count is always below six here, because reaching six clears the entry straight away.
        digits[count] = label;
        boxes[count].setText("●");
        count++;
        if (count == PASSWORD_LENGTH) {
            // The digits are copied before clear empties the array. The listener therefore
            // receives all six values, and the pad is already reset for the next try when the
            // listener runs.
            String[] password = digits.clone();
            clear();
            if (inputListener != null) {
                inputListener.onInputFinish(password);
            }
        }
    }

    /**
     * 清空已输入的数字
     */
    public void clear() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            digits[i] = null;
            boxes[i].setText("");
        }
        count = 0;
    }
}
