/*
 * A dialog built entirely from a Builder: the constructor copies the texts, colours, background
 * and cancelable flag into the dialog_confirm views. show() then widens the window, and a button
 * click dismisses the dialog before it runs the matching callback. Builder.a() is the usual entry
 * point, since it both constructs and shows.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rest.phone.R;

import app.settings.dialog.BottomMenu;

/**
 * Two-button confirm dialog: a title, a message, then cancel on the left and confirm on the right.
 * A button closes the dialog and calls its callback with DialogInterface.BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. Built and shown through Builder.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Button callback. It is the action sheet's item listener as well, so the same classes serve
     * both (there `which` is the item's index).
     */
    public interface Callback extends BottomMenu.OnItemClickListener {
        /**
         * Re-declared so that a Callback is also a BottomMenu.OnItemClickListener with the same
         * single method.
         */
        @Override
        void onConfirm(int which);
    }

    public final Builder builder;

    public ConfirmDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // j defaults to false, so unless it is set, the back key and outside taps do not close the
        // dialog.
        setCancelable(builder.j);

        ((TextView) findViewById(R.id.confirm_title)).setText(builder.a);
        ((TextView) findViewById(R.id.confirm_message)).setText(builder.b);
        TextView cancelView = findViewById(R.id.confirm_cancel);
        // Text fields left null show as empty.
        cancelView.setText(builder.d);
        TextView confirmView = findViewById(R.id.confirm_ok);
        confirmView.setText(builder.c);
        if (builder.e != null) {
            // A malformed colour string makes Color.parseColor throw IllegalArgumentException,
            // which stops the dialog from being built.
            cancelView.setTextColor(Color.parseColor(builder.e));
        }
        if (builder.f != null) {
            confirmView.setTextColor(Color.parseColor(builder.f));
        }
        // With 0, both buttons keep their layout backgrounds.
        if (builder.k != 0) {
            cancelView.setBackgroundResource(builder.k);
            confirmView.setBackgroundResource(builder.k);
        }
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // 宽度为屏幕的 80%
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Applied after super.show(), replacing the layout's width. For example, a screen 1080 px
        // wide gives 864 px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The callback runs after dismissal. A null callback means the button only closes the
        // dialog.
        dismiss();
        if (v.getId() == R.id.confirm_ok) {
            if (builder.h != null) {
                builder.h.onConfirm(DialogInterface.BUTTON_POSITIVE);
            }
        } else if (builder.i != null) {
            builder.i.onConfirm(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * The dialog's settings, filled field by field, then a() builds and shows it.
     */
    public static class Builder {
        /**
         * The dialog's owner context.
         */
        public final Activity activity;
        /** 标题 */
        public String a;
        /** 内容 */
        public String b;
        /** 确定按钮文字 */
        public String c;
        /** 取消按钮文字 */
        public String d;
        /** 取消按钮文字颜色，如 "#3461a8" */
        public String e;
        /** 确定按钮文字颜色 */
        public String f;
        /** 确定回调 */
        public Callback h;
        /** 取消回调 */
        public Callback i;
        /** 返回键和点击外部能否关闭 */
        public boolean j;
        /** 按钮背景 drawable，0 为默认 */
        public int k;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call builds and shows a new dialog, so calling it twice gives two dialogs.
         */
        public ConfirmDialog a() {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
