/*
 * Single-choice callback for the ringtone setting. It shows the chosen name from sound_list, saves
 * its index under SP_RINGTONE_INDEX, and for the entry at position 1 opens the system ringtone
 * picker.
 */
package app.settings.listener;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

import com.rest.phone.R;
import com.rest.phone.activity.ModeSettingActivity;
import com.tencent.mmkv.MMKV;

import com.afollestad.materialdialogs.MaterialDialog;

public class RingtoneSelectListener implements MaterialDialog.ListCallbackSingleChoice {

    public final ModeSettingActivity activity;

    public RingtoneSelectListener(ModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
        String[] sounds = activity.getResources().getStringArray(R.array.sound_list);
        activity.ringtoneText.setText(sounds[position]);
        MMKV.defaultMMKV().encode("SP_RINGTONE_INDEX", position);
        // The index is saved before the picker returns. The picked ringtone comes back to the
        // activity under request code 140.
        if (position == 1) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "自定义铃声");
            activity.startActivityForResult(intent, 140);
        }
        // Returning true keeps the choice in the dialog.
        return true;
    }
}
