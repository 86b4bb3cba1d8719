/*
 * Single-choice callback that shows the chosen quote from quot_list on the activity, saves its
 * index under SP_QUOT_INDEX in MMKV, and shows a tip toast.
 */
package app.settings.listener;

import android.view.View;

import com.rest.phone.R;
import com.rest.phone.activity.ModeSettingActivity;
import com.tencent.mmkv.MMKV;

import com.afollestad.materialdialogs.MaterialDialog;

public class ModeSelectListener implements MaterialDialog.ListCallbackSingleChoice {

    public final ModeSettingActivity activity;

    public ModeSelectListener(ModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        String[] quotes = activity.getResources().getStringArray(R.array.quot_list);
        // position indexes quot_list directly, so the dialog's items must follow that array's
        // order.
        activity.quotText.setText(quotes[position]);
        MMKV.defaultMMKV().encode("SP_QUOT_INDEX", position);
        activity.showToast("首页语录点击可复制哦");
        // Returning true lets the dialog accept the choice.
        return true;
    }
}
