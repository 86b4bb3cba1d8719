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

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentActivity;

import com.rest.phone.R;

import app.rate.CancelKeyListener;
import app.rate.LaterClickListener;
import app.rate.MarketClickListener;
import app.rate.RatePrompt;
import app.util.DeviceUtils;

import j.s.a.b;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * c turns the response JSON into update info, a shows the update dialog for it, and b runs the
 * rate prompt.
 */
public class UpdateResponseHandler extends j.s.a.g_2 {
    public final HomeFragment home;

    public UpdateResponseHandler(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void a(b updateInfo, j.s.a.f updateParams) {
        // On a restricted device only the channel warning is shown, never a dialog.
        if (DeviceUtils.isRestricted(this.home.getActivity())) {
            HomeFragment.showChannelWarning(this.home);
            return;
        }
        // a version the user chose to ignore is not offered again
        boolean ignored = false;
        // The ignore check runs only when m is set; with nothing stored, the default "" matches
        // only an empty new version.
        if (updateParams.m) {
            Context context = updateParams.c;
            String newVersion = updateParams.i.getNewVersion();
            ignored = context.getSharedPreferences("update_app_config.xml", 0).getString("ignore_version", "").equals(newVersion);
        }
        if (!ignored) {
            // An empty download path is logged and no dialog appears.
            if (TextUtils.isEmpty(updateParams.j)) {
                Log.e("f", new StringBuilder("下载路径错误:").append(updateParams.j).toString());
            } else if (updateParams.i != null) {
                Activity activity = updateParams.c;
                // A missing or finishing activity gets no dialog, since the fragment would be
                // added to a dying host.
                if (activity != null && !activity.isFinishing()) {
                    Bundle bundle = new Bundle();
                    b updateInfo2 = updateParams.i;
                    // The settings are copied into the info before it goes into the dialog
                    // arguments.
                    if (updateInfo2 != null) {
                        updateInfo2.setTargetPath(updateParams.j);
                        updateParams.i.setHttpManager(updateParams.d);
                        updateParams.i.setHideDialog(updateParams.l);
                        updateParams.i.showIgnoreVersion(updateParams.m);
                        updateParams.i.dismissNotificationProgress(updateParams.n);
                        updateParams.i.setOnlyWifi(updateParams.o);
                    }
                    bundle.putSerializable("update_dialog_values", updateParams.i);
                    int i = updateParams.f;
                    // Zero means unset, so the theme color and top image are passed only when
                    // nonzero.
                    if (i != 0) {
                        bundle.putInt("theme_color", i);
                    }
                    int i2 = updateParams.g;
                    if (i2 != 0) {
                        bundle.putInt("top_resId", i2);
                    }
                    j.s.a.h_2 updateDialogFragment = new j.s.a.h_2();
                    updateDialogFragment.setArguments(bundle);
                    updateDialogFragment.B = updateParams.p;
                    g.m.a.g_2 supportFragmentManager = ((FragmentActivity) updateParams.c).getSupportFragmentManager();
                    if (!((g.m.a.h_2) supportFragmentManager).B) {
                        try {
                            updateDialogFragment.n = false;
                            updateDialogFragment.o = true;
                            g.m.a.h_2 fragmentManager = (g.m.a.h_2) supportFragmentManager;
                            g.m.a.n_2 transaction = new g.m.a.a(fragmentManager);
                            // The dialog is added under tag "dialog"; a failure goes to the shared
                            // error callback, if one was installed.
                            transaction.f(0, updateDialogFragment, "dialog", 1);
                            transaction.c();
                        } catch (Exception e) {
                            j.s.a.j.a errorCallback = j.s.a.j.b.a;
                            if (errorCallback != null) {
                                errorCallback.a(e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void b(String str) {
        if (DeviceUtils.isRestricted(this.home.getActivity())) {
            HomeFragment.showChannelWarning(this.home);
            return;
        }
        // A fresh config is built on every call and replaces any earlier static one.
        RatePrompt.RateConfig rateConfig = new RatePrompt.RateConfig(3, 5);
        rateConfig.shownCount = R.string.shown_message;
        rateConfig.installedCount = R.string.installed_message;
        RatePrompt.config = rateConfig;
        Context activity = this.home.getActivity();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("RateThisApp", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // An install date of 0 means it was never stored. On first run it takes the package's
        // first install time, or now if the lookup fails.
        if (sharedPreferences.getLong("rta_install_date", 0) == 0) {
            Date date = new Date();
            PackageManager packageManager = activity.getPackageManager();
            try {
                date = new Date(packageManager.getPackageInfo(activity.getPackageName(), 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            edit.putLong("rta_install_date", date.getTime());
            date.toString();
        }
        // apply() writes to disk later but updates the in-memory values at once, so the reads
        // below already see this launch.
        edit.putInt("rta_launch_times", sharedPreferences.getInt("rta_launch_times", 0) + 1);
        edit.apply();
        long j = sharedPreferences.getLong("rta_install_date", 0);
        RatePrompt.installDate = new Date(j);
        RatePrompt.launchCount = sharedPreferences.getInt("rta_launch_times", 0);
        RatePrompt.optOut = sharedPreferences.getBoolean("rta_opt_out", false);
        // With no ask-later date the epoch is used, so that gap is always large enough.
        long j2 = sharedPreferences.getLong("rta_ask_later_date", 0);
        RatePrompt.lastPromptDate = new Date(j2);
        SharedPreferences sharedPreferences2 = activity.getSharedPreferences("RateThisApp", 0);
        StringBuilder e2 = new StringBuilder("Install Date: ");
        e2.append(new Date(sharedPreferences2.getLong("rta_install_date", 0)));
        e2.toString();
        sharedPreferences2.getInt("rta_launch_times", 0);
        sharedPreferences2.getBoolean("rta_opt_out", false);
        FragmentActivity activity2 = this.home.getActivity();
        long time = RatePrompt.installDate.getTime();
        // Opted-out users never see the prompt. Reaching launchesUntilPrompt shows it at once;
        // otherwise install age and time since ask-later must both reach daysUntilPrompt, e.g. 3
        // days is 259,200,000 ms.
        if (!RatePrompt.optOut) {
            int i = RatePrompt.launchCount;
            RatePrompt.RateConfig rateConfig2 = RatePrompt.config;
            if (i >= rateConfig2.launchesUntilPrompt) {
            } else {
                long toMillis = TimeUnit.DAYS.toMillis((long) rateConfig2.daysUntilPrompt);
                long time2 = new Date().getTime() - time;
                long time3 = new Date().getTime() - RatePrompt.lastPromptDate.getTime();
                if (time2 < toMillis || time3 < toMillis) {
                    return;
                }
            }
            g.b.a.h_2.a aVar = new g.b.a.h_2.a(activity2);
            WeakReference<g.b.a.h_2> weakReference = RatePrompt.dialog;
            // A new dialog is built only when no earlier one is still referenced.
            if (weakReference == null || weakReference.get() == null) {
                int i2 = RatePrompt.config.shownCount;
                // A resource id of 0 falls back to the default message.
                if (i2 == 0) {
                    i2 = R.string.shown_message;
                }
                int i3 = RatePrompt.config.installedCount;
                if (i3 == 0) {
                    i3 = R.string.installed_message;
                }
                int i4 = RatePrompt.config.feedbackCount;
                View inflate = LayoutInflater.from(activity2).inflate(R.layout.fragment_rating, (ViewGroup) null);
                ((TextView) inflate.findViewById(R.id.message1)).setText(i2);
                ((TextView) inflate.findViewById(R.id.message2)).setText(i3);
                inflate.findViewById(R.id.yes).setOnClickListener(new MarketClickListener(activity2));
                inflate.findViewById(R.id.later).setOnClickListener(new LaterClickListener(activity2));
                AlertController.b params = aVar.a;
                params.t = inflate;
                params.s = 0;
                params.u = false;
                // Values 1 and 2 both set m false, 1 also attaches CancelKeyListener; values
                // outside 0 to 2 leave m unchanged.
                int i5 = RatePrompt.config.dismissCount;
                if (i5 == 0) {
                    params.m = true;
                } else if (i5 == 1) {
                    params.m = false;
                    CancelKeyListener cancelKeyListener = new CancelKeyListener();
                    aVar.a.p = cancelKeyListener;
                } else if (i5 == 2) {
                    params.m = false;
                }
                g.b.a.h_2 dialog = aVar.a();
                dialog.show();
                RatePrompt.dialog = new WeakReference<>(dialog);
            }
        }
    }

    @Override
    public b c(String str) {
        b updateInfo = new b();
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A nonzero code or unparsable JSON yields info with no update fields set.
            if (jSONObject.optInt("code") != 0) {
                return updateInfo;
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            String optString = optJSONObject.optString("buildBuildVersion");
            String optString2 = optJSONObject.optString("downloadURL");
            boolean optBoolean = optJSONObject.optBoolean("buildHaveNewVersion");
            String optString3 = optJSONObject.optString("buildUpdateDescription");
            // Update fields are filled only when the server reports a new version.
            if (optBoolean) {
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
