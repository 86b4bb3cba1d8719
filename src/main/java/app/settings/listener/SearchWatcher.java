/*
 * Filters the white-list screen's app list as the user types, matching the keyword against app
 * names without regard to case.
 */
package app.settings.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.rest.phone.activity.WhiteListActivity;

import app.settings.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索框监听：按应用名过滤已安装应用列表
 * <p>
 * Keeps its own copy of the full list, taken when the list is first shown, and refills the
 * screen's list in place, so the adapter and the check listener keep reading the same list.
 */
public class SearchWatcher implements TextWatcher {

    private final WhiteListActivity activity;

    private final List<AppListAdapter.ListItem> allApps;

    public SearchWatcher(WhiteListActivity activity) {
        this.activity = activity;
        // The snapshot is taken once here, so apps added to installedApps later are never
        // searched; the watcher must be created after the list is loaded.
        this.allApps = new ArrayList<>(activity.installedApps);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both sides are lower-cased with Locale.ROOT, so "  CAL " becomes "cal" and matches
        // "Calendar"; an empty or all-space keyword keeps every app.
        String keyword = s.toString().trim().toLowerCase(Locale.ROOT);
        activity.installedApps.clear();
        for (AppListAdapter.ListItem item : allApps) {
            if (keyword.isEmpty() || item.info.appName.toLowerCase(Locale.ROOT).contains(keyword)) {
                activity.installedApps.add(item);
            }
        }
        // installedApps now holds the matches in snapshot order when sortByWhiteState runs.
        activity.sortByWhiteState();
    }
}
