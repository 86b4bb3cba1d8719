/*
 * Click listener for the permission button on the white-list screen. It sends an intent with a
 * vendor permission-editor action and puts this app's package name in extra_pkgname, so the user
 * can allow the app to open other apps.
 */
package app.settings.listener;

import android.content.Intent;
import android.view.View;

import com.rest.phone.activity.WhiteListActivity;

/**
 * 申请权限按钮：打开小米的应用权限编辑页，以允许本应用打开其他应用
 */
public class ApplyListener implements View.OnClickListener {

    private final WhiteListActivity activity;

    public ApplyListener(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(intent);
    }
}
