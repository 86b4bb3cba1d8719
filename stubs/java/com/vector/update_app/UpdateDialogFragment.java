/*
 * Stand-in for the update library's dialog (com.vector.update_app, not served from Maven Central):
 * shows the new version and its notes, downloads it on "立即升级" with a progress bar, and, when the
 * manager asked for it, stores the version as ignored on "忽略此版本" (prefs update_app_config.xml,
 * key ignore_version, which the app reads). Its views are built in code, since the library's
 * layouts are not here.
 */
package com.vector.update_app;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vector.update_app.service.DownloadService;


public class UpdateDialogFragment extends DialogFragment {

    public static final String INTENT_KEY = "update_dialog_values";
    /** True while a dialog is up, so that a second check shows none. */
    public static boolean isShow = false;

    public ProgressBar progressBar;

    @Override
    public void show(FragmentManager manager, String tag) {
        isShow = true;
        super.show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final UpdateAppBean updateApp = (UpdateAppBean) requireArguments().getSerializable(INTENT_KEY);
        Context context = requireContext();
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(updateApp.getUpdateDefDialogTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        TextView content = new TextView(context);
        content.setText("新版本：" + updateApp.getNewVersion() + "\n\n" + updateApp.getUpdateLog());
        content.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(content);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);

        final Button ignore = new Button(context);
        ignore.setText("忽略此版本");
        ignore.setVisibility(updateApp.isShowIgnoreVersion() ? View.VISIBLE : View.GONE);
        ignore.setOnClickListener(v -> {
            v.getContext().getSharedPreferences("update_app_config.xml", Context.MODE_PRIVATE).edit()
                    .putString("ignore_version", updateApp.getNewVersion()).apply();
            dismiss();
        });
        buttons.addView(ignore);

        final Button update = new Button(context);
        update.setText("立即升级");
        update.setOnClickListener(v -> {
            update.setVisibility(View.GONE);
            ignore.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            DownloadService.start(v.getContext(), updateApp, new DialogDownloadCallback(this));
        });
        buttons.addView(update);
        return root;
    }

    @Override
    public void onDestroyView() {
        isShow = false;
        super.onDestroyView();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
