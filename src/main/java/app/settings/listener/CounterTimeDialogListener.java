/*
 * Dialog button handler that reads a countdown time from the text field and rejects values above
 * 120 with a toast. Otherwise it saves the value in MMKV and shows it in the activity's tip view.
 */
package app.settings.listener;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.rest.phone.R;
import com.rest.phone.activity.YouthGuardianshipActivity;
import com.tencent.mmkv.MMKV;

/**
 * 设置倒计时时间
 */
public class CounterTimeDialogListener implements DialogInterface.OnClickListener {

    private final YouthGuardianshipActivity activity;

    private final EditText input;

    public CounterTimeDialogListener(YouthGuardianshipActivity activity,
                                     EditText input){
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String str = input.getText().toString();
        // An empty field leaves the stored value unchanged.
        if(TextUtils.isEmpty(str)){
            return;
        }

        int counterTime = Integer.parseInt(str);
        // 120 is the cap. For example, 150 shows the warning and stores nothing, while 120 itself
        // is accepted.
        if(counterTime > 120){
            Toast.makeText(activity, "当前设置大于2小时，建议时间不宜过长哦", Toast.LENGTH_SHORT).show();
            return;
        }

        MMKV.defaultMMKV().encode("SP_YOUTH_COUNTER_TIME", counterTime);
        // The same number fills the youth_counter_time string resource, so the tip matches what
        // was just stored.
        activity.tipView.setText(activity.getString(R.string.youth_counter_time, counterTime));
    }
}
