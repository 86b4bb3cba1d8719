/*
 * Handles taps on a theme tile. The last position starts a storage permission request whose result
 * goes to GalleryPickCallback; any other position becomes the selected theme.
 */
package app.settings.adapter;

import android.view.View;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.rest.phone.activity.ThemeListActivity;

import app.settings.listener.GalleryPickCallback;

public class ThemeClickListener implements View.OnClickListener {

    public final ThemeAdapter adapter;
    public final int position;

    public ThemeClickListener(ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last item picks a custom background from the gallery
        if (position == 15) {
            // Without a host nothing happens, and the current selection is kept.
            if (adapter.host != null) {
                ThemeListActivity.ThemeListHost host = (ThemeListActivity.ThemeListHost) adapter.host;
                XXPermissions request = XXPermissions.with(host.activity);
                request.permission(Permission.Group.STORAGE);
                request.request(new GalleryPickCallback(host));
            }
            return;
        }
        adapter.selectedIndex = position;
        // A full refresh rebinds every tile, moving the check mark from the old tile to the new
        // one.
        adapter.notifyDataSetChanged();
    }
}
