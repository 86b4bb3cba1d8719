/*
 * Stand-in for KProgressHUD (com.kaopiz.kprogresshud): the library is not served from any registry
 * this build can reach. A small dialog with a spinning indicator and a label, shown and dismissed.
 */
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView labelText;

    public KProgressHUD(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#b0000000"));
        background.setCornerRadius(dp(10));
        content.setBackground(background);
        content.setMinimumWidth(dp(100));
        content.setMinimumHeight(dp(100));

        content.addView(new ProgressBar(context));
        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setGravity(Gravity.CENTER);
        labelText.setPadding(0, dp(10), 0, 0);
        labelText.setVisibility(TextView.GONE);
        content.addView(labelText);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Only the spinning style exists here, so the style changes nothing.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelText.setText(label);
        labelText.setVisibility(label == null ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Closes the dialog unless its activity is already finishing.
     */
    public void dismiss() {
        if (isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.dismiss();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
