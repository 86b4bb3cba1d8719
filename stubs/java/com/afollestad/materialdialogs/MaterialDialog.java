/*
 * Stand-in for MaterialDialogs 0.9 (com.afollestad.materialdialogs): the served 0.9 builds are made
 * for the old support library, whose types don't meet the AndroidX ones this app passes. Built on
 * AppCompat's AlertDialog: a text-input dialog and a single-choice list dialog.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class MaterialDialog extends AlertDialog {

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        /**
         * Returns true to accept the choice; the dialog then closes.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private EditText inputEditText;
    private TextView inputMinMax;
    private ListView listView;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.inputCallback != null) {
            setView(createInputView());
        } else if (builder.items != null) {
            setView(createListView());
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (dialog, which) -> onPositive());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (inputEditText != null) {
            invalidateInput();
        }
    }

    private View createInputView() {
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        layout.setPadding(padding, dp(8), padding, 0);
        inputEditText = new EditText(context);
        if (builder.inputType != -1) {
            inputEditText.setInputType(builder.inputType);
        }
        inputEditText.setHint(builder.inputHint);
        if (builder.inputPrefill != null) {
            inputEditText.setText(builder.inputPrefill);
            inputEditText.setSelection(inputEditText.length());
        }
        layout.addView(inputEditText);
        if (builder.inputMinLength > 0 || builder.inputMaxLength > 0) {
            inputMinMax = new TextView(context);
            inputMinMax.setGravity(Gravity.END);
            layout.addView(inputMinMax);
        }
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidateInput();
            }
        });
        return layout;
    }

    /**
     * The positive button is enabled only while the text length is allowed; the counter shows
     * the length in the error colour when it is not.
     */
    private void invalidateInput() {
        int length = inputEditText.length();
        boolean disabled = (!builder.inputAllowEmpty && length == 0)
                || length < builder.inputMinLength
                || (builder.inputMaxLength > 0 && length > builder.inputMaxLength);
        if (inputMinMax != null) {
            inputMinMax.setText(builder.inputMaxLength > 0
                    ? length + "/" + builder.inputMaxLength : String.valueOf(length));
            if (disabled) {
                inputMinMax.setTextColor(builder.inputRangeErrorColor);
            } else {
                inputMinMax.setTextColor(inputEditText.getCurrentHintTextColor());
            }
        }
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(!disabled);
        }
    }

    private View createListView() {
        listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<>(builder.context,
                android.R.layout.simple_list_item_single_choice, builder.items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selectedIndex >= 0 && selectedIndex < builder.items.length) {
            listView.setItemChecked(selectedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(view, position);
            }
        });
        return listView;
    }

    /**
     * A tap is the choice: the callback decides whether it is kept and the dialog closes.
     */
    private void onItemChosen(View view, int position) {
        if (builder.listCallbackSingleChoice != null && builder.listCallbackSingleChoice.onSelection(
                this, view, position, builder.items[position])) {
            selectedIndex = position;
            dismiss();
        } else if (selectedIndex >= 0) {
            listView.setItemChecked(selectedIndex, true);
        } else {
            listView.clearChoices();
        }
    }

    private void onPositive() {
        if (inputEditText != null) {
            builder.inputCallback.onInput(this, inputEditText.getText());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    public static class Builder {

        protected final Context context;
        protected CharSequence title;
        protected CharSequence positiveText;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected InputCallback inputCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty;
        protected int inputType = -1;
        protected int inputMinLength = -1;
        protected int inputMaxLength = -1;
        protected int inputRangeErrorColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /**
         * selectedIndex is the entry checked when the list opens, -1 for none.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * Allowed text lengths (maxLength -1 for no upper bound); errorColorRes colours the counter
         * when the length is outside them.
         */
        public Builder inputRangeRes(int minLength, int maxLength, int errorColorRes) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = ContextCompat.getColor(context, errorColorRes);
            return this;
        }

        /**
         * The callback gets the text when the positive button is pressed ("OK" unless
         * positiveText names it).
         */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput,
                             InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            if (positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
