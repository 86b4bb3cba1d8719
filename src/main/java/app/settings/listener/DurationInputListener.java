/*
 * Saves a dialog's numeric input under SP_RINGTONE_SECOND_LENGTH in the default MMKV store, then
 * plays the ringtone on a background task.
 */
package app.settings.listener;

import com.rest.phone.ProjectApplication;
import com.rest.phone.activity.ModeSettingActivity;
import com.tencent.mmkv.MMKV;

import com.afollestad.materialdialogs.MaterialDialog;
import app.ringtone.RingtonePlayer;
import util.task.AsyncTasks;

public class DurationInputListener implements MaterialDialog.InputCallback {

    public DurationInputListener(ModeSettingActivity activity) {
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence text) {
        // Empty or non-numeric text makes parseInt throw NumberFormatException before anything is
        // stored or played.
        MMKV.defaultMMKV().encode("SP_RINGTONE_SECOND_LENGTH", Integer.parseInt(text.toString()));
        AsyncTasks.execute(DurationInputListener::playRingtone);
    }

    public static void playRingtone() {
        // The player's static context is set before every play.
        RingtonePlayer.context = ProjectApplication.instance;
        RingtonePlayer.instance.play();
    }
}
