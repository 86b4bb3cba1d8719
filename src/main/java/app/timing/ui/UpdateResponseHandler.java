/*
 * Handles the answer of the update check for the mode screen. After parseJson fills an
 * UpdateAppBean, hasNewApp either offers the update or returns quietly for an ignored version.
 * noNewApp counts a launch and may show a rate-this-app dialog. On a restricted device, both
 * methods stop after showChannelWarning. The rate logic keeps its state in static RateThisApp
 * fields and the RateThisApp preferences.
 */
package app.timing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.rest.phone.R;

import app.rate.CancelKeyListener;
import app.rate.LaterClickListener;
import app.rate.MarketClickListener;
import app.rate.RateThisApp;
import app.util.DeviceUtils;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseJson turns the response JSON into update info, hasNewApp shows the update dialog for it,
 * and noNewApp runs the rate prompt.
 */
public class UpdateResponseHandler extends UpdateCallback {
    public final ModeFragment home;

    public UpdateResponseHandler(ModeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void hasNewApp(UpdateAppBean updateInfo, UpdateAppManager updateParams) {
        // On a restricted device only the channel warning appears, and no update dialog is shown.
        if (DeviceUtils.isRestricted(this.home.getActivity())) {
            ModeFragment.showChannelWarning(this.home);
            return;
        }
        // a version the user chose to ignore is not offered again
        boolean ignored = false;
        // The ignore check runs only when the dialog may offer to ignore; with nothing stored, the
        // default "" matches only an empty new version.
        if (updateInfo.isShowIgnoreVersion()) {
            Context context = this.home.getActivity();
            String newVersion = updateInfo.getNewVersion();
            ignored = context.getSharedPreferences("update_app_config.xml", 0).getString("ignore_version", "").equals(newVersion);
        }
        if (!ignored) {
            updateParams.showDialogFragment();
        }
    }

    @Override
    public void noNewApp(String error) {
        if (DeviceUtils.isRestricted(this.home.getActivity())) {
            ModeFragment.showChannelWarning(this.home);
            return;
        }
        // The config is rebuilt on every call and replaces the static RateThisApp.config that is
        // read below.
        RateThisApp.RateConfig rateConfig = new RateThisApp.RateConfig(3, 5);
        rateConfig.titleResId = R.string.shown_message;
        rateConfig.messageResId = R.string.installed_message;
        RateThisApp.config = rateConfig;
        Context activity = this.home.getActivity();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("RateThisApp", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The install date is stored only once. It is firstInstallTime when the package is found,
        // otherwise the current time.
        if (sharedPreferences.getLong("rta_install_date", 0) == 0) {
            Date date = new Date();
            PackageManager packageManager = activity.getPackageManager();
            try {
                date = new Date(packageManager.getPackageInfo(activity.getPackageName(), 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            edit.putLong("rta_install_date", date.getTime());
        }
        edit.putInt("rta_launch_times", sharedPreferences.getInt("rta_launch_times", 0) + 1);
        // apply updates the in-memory preferences at once, so the reads below already see the new
        // date and launch count.
        edit.apply();
        long j = sharedPreferences.getLong("rta_install_date", 0);
        RateThisApp.installDate = new Date(j);
        RateThisApp.launchCount = sharedPreferences.getInt("rta_launch_times", 0);
        RateThisApp.optOut = sharedPreferences.getBoolean("rta_opt_out", false);
        // With no ask-later date stored, the value is 0, the epoch, so the time elapsed since then
        // is very large.
        long j2 = sharedPreferences.getLong("rta_ask_later_date", 0);
        RateThisApp.askLaterDate = new Date(j2);
        FragmentActivity activity2 = this.home.getActivity();
        long time = RateThisApp.installDate.getTime();
        // An opt-out skips the prompt entirely.
        if (!RateThisApp.optOut) {
            int i = RateThisApp.launchCount;
            RateThisApp.RateConfig rateConfig2 = RateThisApp.config;
            // Once launchCount reaches launchesUntilPrompt, the date checks are skipped. Before
            // that, both the time since install and the time since ask-later must be at least
            // daysUntilPrompt days. For example, with 5 days, an install 3 days old returns here.
            if (i >= rateConfig2.launchesUntilPrompt) {
            } else {
                long toMillis = TimeUnit.DAYS.toMillis((long) rateConfig2.daysUntilPrompt);
                long time2 = new Date().getTime() - time;
                long time3 = new Date().getTime() - RateThisApp.askLaterDate.getTime();
                if (time2 < toMillis || time3 < toMillis) {
                    return;
                }
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity2);
            // The WeakReference stops a dialog that is still alive from being built again; once it
            // is collected, a new one can be shown.
            WeakReference<AlertDialog> weakReference = RateThisApp.dialog;
            if (weakReference == null || weakReference.get() == null) {
                int i2 = RateThisApp.config.titleResId;
                // The zero fallbacks matter only when the config lacks ids; here both ids were set
                // just above.
                if (i2 == 0) {
                    i2 = R.string.shown_message;
                }
                int i3 = RateThisApp.config.messageResId;
                if (i3 == 0) {
                    i3 = R.string.installed_message;
                }
                View inflate = LayoutInflater.from(activity2).inflate(R.layout.fragment_rating, (ViewGroup) null);
                ((TextView) inflate.findViewById(R.id.message1)).setText(i2);
                ((TextView) inflate.findViewById(R.id.message2)).setText(i3);
                // The yes button goes to MarketClickListener and the later button to
                // LaterClickListener, each given this activity.
                inflate.findViewById(R.id.yes).setOnClickListener(new MarketClickListener(activity2));
                inflate.findViewById(R.id.later).setOnClickListener(new LaterClickListener(activity2));
                dialogBuilder.setView(inflate);
                // Values 1 and 2 both make it not cancelable, 1 also attaches CancelKeyListener;
                // values outside 0 to 2 leave it as it is.
                int i5 = RateThisApp.config.cancelMode;
                if (i5 == 0) {
                    dialogBuilder.setCancelable(true);
                } else if (i5 == 1) {
                    dialogBuilder.setCancelable(false);
                    CancelKeyListener cancelKeyListener = new CancelKeyListener();
                    dialogBuilder.setOnKeyListener(cancelKeyListener);
                } else if (i5 == 2) {
                    dialogBuilder.setCancelable(false);
                }
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                RateThisApp.dialog = new WeakReference<>(dialog);
            }
        }
    }

    @Override
    public UpdateAppBean parseJson(String str) {
        // Three cases return this bean unfilled: a non-zero code, no new version, or a JSON parse
        // error.
        UpdateAppBean updateInfo = new UpdateAppBean();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.optInt("code") != 0) {
                return updateInfo;
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            // optString and optBoolean give empty text or false when a key is missing.
            String optString = optJSONObject.optString("buildBuildVersion");
            String optString2 = optJSONObject.optString("downloadURL");
            boolean optBoolean = optJSONObject.optBoolean("buildHaveNewVersion");
            String optString3 = optJSONObject.optString("buildUpdateDescription");
            if (optBoolean) {
                // Only this branch marks the bean as an update, with the new version, download URL
                // and change log.
                updateInfo.setUpdate("Yes").setNewVersion(optString).setUpdateDefDialogTitle("是否升级到最新版本？").setApkFileUrl(optString2).setUpdateLog(optString3);
                return updateInfo;
            }
            return updateInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return updateInfo;
        }
    }

}
