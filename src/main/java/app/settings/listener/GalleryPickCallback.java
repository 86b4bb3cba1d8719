/*
 * Once the requested permission is granted, opens the system picker for images in external storage
 * through the host's activity. A denial does nothing.
 */
package app.settings.listener;

import android.content.Intent;
import android.provider.MediaStore;

import com.rest.phone.activity.ThemeListActivity;

import com.hjq.permissions.OnPermission;

import java.util.List;

public class GalleryPickCallback implements OnPermission {

    private final ThemeListActivity.ThemeListHost host;

    public GalleryPickCallback(ThemeListActivity.ThemeListHost host){
        this.host = host;
    }

    /**
     * 用户同意授权
     */
    @Override
    public void hasPermission(List<String> permissions, boolean all) {
        // 从相册里面取照片
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The activity's onActivityResult must recognize the picked image by request code 100, so
        // changing the code here needs the matching change there.
        host.activity.startActivityForResult(pickIntent, 100);
    }

    /**
     * 用户拒绝授权
     */
    @Override
    public void noPermission(List<String> permissions, boolean never) {

    }
}
