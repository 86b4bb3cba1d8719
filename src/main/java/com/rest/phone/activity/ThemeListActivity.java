/*
 * Shows a three-column grid of themes and turns a picked gallery image into a cropped custom
 * wallpaper. The selected theme index is read from MMKV when the grid is built and written back in
 * onDestroy. Setting the wallpaper takes two results in order. Request 100 receives the picked
 * image and starts a crop whose output goes to wallpaperUri. Request 101 resolves that URI to a
 * local file, stores the file's absolute path in MMKV and resets the adapter selection, with
 * wallpaperUri as the only state the two steps share.
 */
package com.rest.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.tencent.mmkv.MMKV;

import app.settings.adapter.ThemeAdapter;
import app.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.InputStream;

public class ThemeListActivity extends BaseActivity {

    public ThemeAdapter themeAdapter;

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true, 0.2f);
        bar.statusBarColor(R.color.colorGreyText);
        bar.navigationBarDarkIcon(true, 0.2f);
        bar.init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.themeListTitle;
    }

    @Override
    public boolean isToolbarTitleVisible() {
        return false;
    }

    @Override
    public void initListeners() {
        final MMKV mmkv = MMKV.defaultMMKV();
        // Falls back to 0 when nothing has been saved yet; onDestroy writes the same key, so the
        // highlighted theme survives a restart.
        int themeId = mmkv.decodeInt("SP_THEME_INDEX", 0);
        final RecyclerView recyclerView = findViewById(R.id.recyclerViewThemes);
        int normalSpace = getResources().getDimensionPixelSize(R.dimen.normal_space);
        // The same decoration spacing applies to every tile, so the grid edges and the gaps
        // between tiles come from this one dimension.
        recyclerView.addItemDecoration(new GridSpacingDecoration(normalSpace));
        themeAdapter = new ThemeAdapter(this, themeId);
        // The adapter gets this activity through the host; the override leaves onCustomThemeClick
        // with an empty body here.
        themeAdapter.host = new ThemeListHost(this) {
            @Override
            public void onCustomThemeClick() {
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(themeAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns before either branch, so a previously saved wallpaper
        // path stays as it was.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Request 100 is the picked image; its result feeds straight into the crop request 101
        // below.
        if (requestCode == 100 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // The phoneRest folder must exist before the crop output file can be written into
                // it.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/phoneRest/");
                if (!file.exists()) file.mkdirs();
                // The crop always writes to the same wallpaper.png, so each new crop replaces the
                // last one; the field keeps this URI for request 101.
                wallpaperUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/phoneRest/wallpaper.png");
                //调用剪切功能
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                // 设置裁剪
                intent.putExtra("crop", "true");
                // aspectX , aspectY 是宽高的比例
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // The aspect ratio is the full screen height plus the status bar: for a 1080x2160
                // screen with a 72px status bar it is 1080:2232.
                intent.putExtra("aspectX", screenWidth);
                int statusHeight = DeviceUtils.getStatusBarHeight(ThemeListActivity.this);
                intent.putExtra("aspectY", screenHeight + statusHeight);
                intent.putExtra("scale", true);
                // With return-data false the cropped image is not sent back in the Intent, only
                // written to the EXTRA_OUTPUT URI.
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, wallpaperUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                startActivityForResult(intent, 101);
            }
        } else if (requestCode == 101) {
            File cacheFile = null;
            if (wallpaperUri != null) {
                String path = null;
                // Only content and file schemes are handled; any other scheme leaves cacheFile
                // null, so nothing is saved.
                switch (wallpaperUri.getScheme()) {
                    case "content":
                        String[] mProjection = new String[2];
                        mProjection[0] = MediaStore.Images.ImageColumns.DATA;
                        mProjection[1] = MediaStore.Images.ImageColumns.DISPLAY_NAME;
                        Cursor cursor = getContentResolver().query(wallpaperUri, mProjection, null, null, null);
                        String fileName = null;
                        if (cursor != null) {
                            // If the DATA column is missing or unreadable the catch sets path to
                            // null, which sends the code down the copy branch below.
                            cursor.moveToFirst();
                            try {
                                int index = cursor.getColumnIndex(mProjection[0]);
                                path = cursor.getString(index);
                            } catch (Exception e) {
                                path = null;
                            }
                            int fileIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                            fileName = cursor.getString(fileIndex);
                            cursor.close();
                            cacheFile = !TextUtils.isEmpty(path) ? new File(path) : null;
                            // A path that is empty, points to no file, or points to an empty file
                            // is not usable, so the content is copied instead.
                            if (cacheFile == null || !cacheFile.exists() || cacheFile.length() <= 0 || TextUtils.isEmpty(path)) {
                                // 无法直接读取文件路径时，把内容复制到缓存文件
                                String cachedPath = null;
                                if (wallpaperUri.getAuthority() != null) {
                                    InputStream inputStream = null;
                                    try {
                                        inputStream = getContentResolver().openInputStream(wallpaperUri);
                                        // Uses the path of the File that
                                        // DeviceUtils.writeStreamToCache returns for the stream
                                        // and display name; any exception leaves cachedPath null.
                                        cachedPath = DeviceUtils.writeStreamToCache(ThemeListActivity.this, inputStream, fileName).getPath();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                path = cachedPath;
                            }
                            // The copied path, when there is one, replaces the cacheFile built
                            // from the unusable DATA path.
                            if (!TextUtils.isEmpty(path)) {
                                cacheFile = new File(path);
                            }
                        }
                        break;
                    case "file":
                        cacheFile = new File(wallpaperUri.getPath());
                        break;
                }
            }
            // Only a file that actually exists is recorded as the custom wallpaper.
            if (cacheFile != null && cacheFile.exists()) {
                String wallpaperPath = cacheFile.getAbsolutePath();
                {
                    MMKV.defaultMMKV().encode("SP_WALLPAPER_CUSTOM_PATH", wallpaperPath);
                    // Clearing the adapter's selected index to -1 is also what onDestroy then
                    // persists under SP_THEME_INDEX.
                    themeAdapter.selectedIndex = -1;
                    themeAdapter.notifyDataSetChanged();
                    Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Set when the crop is started and read when its result arrives; if it is still null at
     * request 101, nothing is saved.
     */
    public Uri wallpaperUri = null;

    @Override
    public void onDestroy() {
        if (themeAdapter != null) {
            // The selection is saved once, when the screen is destroyed, rather than on each tap.
            MMKV.defaultMMKV().encode("SP_THEME_INDEX", themeAdapter.selectedIndex);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The theme grid's host: gives the tiles the screen, which the custom-wallpaper tile asks
     * for the gallery permission and the picked image through.
     */
    public static class ThemeListHost implements ThemeAdapter.ThemeHost {
        public final ThemeListActivity activity;

        public ThemeListHost(ThemeListActivity activity) {
            this.activity = activity;
        }

        public void onCustomThemeClick() {
        }
    }

    /**
     * Both branches set the same top value, so every tile, position 0 included, gets the spacing
     * on all four sides; with 16px spacing, neighbouring tiles end up 32px apart.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int position = holder != null ? holder.getLayoutPosition() : -1;
            if (position == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
