/*
 * Shows the signed-in user's nickname and avatar, and lets the user edit the nickname in an input
 * dialog or replace the avatar. Tapping the avatar builds a two-item bottom menu whose callbacks
 * lead to the gallery picker (request 2) or the camera (request 1). Both results are routed by
 * onActivityResult into the system crop screen (request 3), which writes into avatarFile. The crop
 * result is downsampled, recompressed into the app's files directory, shown at once and uploaded,
 * with UserAvatarObserver receiving the outcome. avatarFile and avatarUri are set up in onCreate
 * and shared by the camera, crop and decode steps, so onCreate must run before any of them.
 */
package com.rest.phone.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rest.phone.ProjectApplication;
import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;
import com.rest.phone.widget.NiceImageView;
import com.tencent.mmkv.MMKV;

import api.account.AvatarUploader;
import api.account.UserInfo;
import api.account.UserSession;
import cn.leancloud.AVUser;

import app.common.util.AppUtils;
import app.settings.dialog.BottomMenu;
import app.settings.dialog.BottomMenuCancelListener;
import app.settings.dialog.BottomMenuItemListener;
import app.settings.listener.AvatarSaveObserver;
import app.settings.listener.OpenCameraCallback;
import app.settings.listener.OpenGalleryCallback;
import app.settings.listener.UserAvatarObserver;
import app.settings.listener.UserNameChangeListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public NiceImageView avatarView;
    public TextView nickNameText;
    /**
     * Fixed cache file user-avatar.jpg that the camera writes and the crop screen overwrites; it
     * is reused on every pick, so each new photo replaces the previous one.
     */
    public File avatarFile;
    /**
     * Uri form of avatarFile handed to the camera app; its scheme depends on the API level, chosen
     * in onCreate.
     */
    public Uri avatarUri;

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.user_info;
    }

    @Override
    public boolean isToolbarTitleVisible() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Dark status and navigation icons over a transparent navigation bar; the settings
        // collected on this builder are applied by the final init() call.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true, 0.2f);
        statusBar.transparentNavigationBar();
        statusBar.navigationBarDarkIcon(true, 0.2f);
        statusBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickNameText = (TextView) findViewById(R.id.nick_name_text);
        findViewById(R.id.nick_name_area).setOnClickListener(this);
        avatarView = (NiceImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        // The external cache is used when external storage is mounted or cannot be removed,
        // otherwise the internal cache; either way the file sits in app-specific storage.
        String filePath = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ?
                getExternalCacheDir().getPath() : getCacheDir().getPath();
        avatarFile = new File(filePath, "user-avatar.jpg");
        // Before API 24 a plain file Uri can be handed to another app; from 24 on that throws
        // FileUriExposedException, so a FileProvider content Uri with authority packageName +
        // ".fileprovider" is used instead, and that authority has to match the declared provider.
        if (Build.VERSION.SDK_INT < 24){
            avatarUri = Uri.fromFile(avatarFile);
        }else{
            avatarUri = FileProvider.getUriForFile(ProjectApplication.context,
                    getPackageName() + ".fileprovider", avatarFile);
        }
        // Fills the screen from the cached session; an empty avatar string leaves the view's
        // default image in place, and isEmpty is called directly, so the avatar value is expected
        // to be non-null.
        UserInfo userInfo = UserSession.getUserInfo();
        nickNameText.setText(userInfo.getString("nickName"));
        String avatarUrl = userInfo.getString("avatar");
        if (!avatarUrl.isEmpty()) {
            Glide.with(this).load(avatarUrl).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nickname input is limited to 2–10 characters, with the counter tinted by
            // colorPrimary, and the entered text goes to UserNameChangeListener, which holds this
            // activity.
            case R.id.nick_name_area: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("昵称");
                builder.inputRangeRes(2, 10, R.color.colorPrimary);
                builder.inputType(InputType.TYPE_CLASS_TEXT);
                builder.input("输入昵称", null, true, new UserNameChangeListener(this));
                builder.positiveText("确定");
                builder.show();
                break;
            }
            // The BottomMenu is assembled here field by field: inflate its content view, wire the
            // cancel view, create the dialog, then add items and build one TextView per item
            // before showing it.
            case R.id.iv_avatar: {
                BottomMenu menu = new BottomMenu(this);
                View contentView = LayoutInflater.from(menu.context).inflate(2131558599, null);
                // Setting the minimum width to the display width makes the sheet span the whole
                // screen.
                contentView.setMinimumWidth(menu.display.getWidth());
                menu.scrollView = (ScrollView) contentView.findViewById(2131362316);
                menu.itemLayout = (LinearLayout) contentView.findViewById(2131362092);
                TextView titleView = (TextView) contentView.findViewById(2131362437);
                menu.cancelView = (TextView) contentView.findViewById(2131362436);
                menu.cancelView.setOnClickListener(new BottomMenuCancelListener(menu));
                menu.dialog = new Dialog(menu.context, 2131951617);
                menu.dialog.setContentView(contentView);
                // 对话框贴在窗口左下角
                Window window = menu.dialog.getWindow();
                window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.x = 0;
                attributes.y = 0;
                window.setAttributes(attributes);
                // Back press and taps outside both dismiss the menu without choosing an item.
                menu.dialog.setCancelable(true);
                menu.dialog.setCanceledOnTouchOutside(true);

                BottomMenu.ItemColor albumColor = BottomMenu.ItemColor.Blue;
                OpenGalleryCallback albumListener = new OpenGalleryCallback(this);
                // items may start out null, so it is created lazily before each add.
                if (menu.items == null) {
                    menu.items = new ArrayList<>();
                }
                // Order of adds decides the index passed to each click listener: gallery is 1,
                // camera is 2.
                menu.items.add(menu.new Item("从相册选择", albumColor, albumListener));
                BottomMenu.ItemColor cameraColor = BottomMenu.ItemColor.Blue;
                OpenCameraCallback cameraListener = new OpenCameraCallback(this);
                if (menu.items == null) {
                    menu.items = new ArrayList<>();
                }
                menu.items.add(menu.new Item("相机拍照", cameraColor, cameraListener));

                List<BottomMenu.Item> items = menu.items;
                // A null or empty item list skips row building, leaving a menu with only its
                // cancel view.
                if (items != null && items.size() > 0) {
                    int size = menu.items.size();
                    // 选项过多时限制滚动区域为屏幕高度的一半
                    if (size >= 7) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menu.scrollView.getLayoutParams();
                        // For example, on a 2400-pixel-tall display the scroll area is capped at
                        // 1200 pixels.
                        layoutParams.height = menu.display.getHeight() / 2;
                        menu.scrollView.setLayoutParams(layoutParams);
                    }
                    // index is 1-based so it matches the position checks below and the value
                    // handed to BottomMenuItemListener.
                    for (int index = 1; index <= size; index++) {
                        BottomMenu.Item item = menu.items.get(index - 1);
                        String name = item.name;
                        BottomMenu.ItemColor color = item.color;
                        BottomMenu.OnItemClickListener listener = item.listener;
                        TextView itemView = new TextView(menu.context);
                        itemView.setText(name);
                        itemView.setTextSize(18.0f);
                        itemView.setGravity(Gravity.CENTER);
                        // 按选项所在位置选择背景
                        if (size == 1) {
                            if (menu.showTitle) {
                                itemView.setBackgroundResource(2131230816);
                            } else {
                                itemView.setBackgroundResource(2131230822);
                            }
                        } else if (menu.showTitle) {
                            if (index >= 1 && index < size) {
                                itemView.setBackgroundResource(2131230819);
                            } else {
                                itemView.setBackgroundResource(2131230816);
                            }
                        } else if (index == 1) {
                            itemView.setBackgroundResource(2131230825);
                        } else if (index < size) {
                            itemView.setBackgroundResource(2131230819);
                        } else {
                            itemView.setBackgroundResource(2131230816);
                        }
                        // A null color falls back to blue; the color's name is parsed by
                        // Color.parseColor, which throws on a string it cannot parse.
                        if (color == null) {
                            itemView.setTextColor(Color.parseColor(BottomMenu.ItemColor.Blue.getName()));
                        } else {
                            itemView.setTextColor(Color.parseColor(color.getName()));
                        }
                        // 45dp 转换为像素
                        int height = (int) (menu.context.getResources().getDisplayMetrics().density * 45.0f + 0.5f);
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                        // The listener receives the menu, the item's own callback and its 1-based
                        // index.
                        itemView.setOnClickListener(new BottomMenuItemListener(menu, listener, index));
                        menu.itemLayout.addView(itemView);
                    }
                }
                menu.dialog.show();
                break;
            }
        }
    }

    /**
     * Opens the system picker for any image type; the result comes back to onActivityResult as
     * request 2.
     */
    public static void openGallery(UserInfoActivity activity) {
        Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
        photoPickIntent.setType("image/*");
        activity.startActivityForResult(photoPickIntent, 2);
    }

    /**
     * Asks a camera app to write the full-size photo to avatarUri, which is why request 1 ignores
     * the returned Intent and crops avatarUri directly.
     */
    public static void openCamera(UserInfoActivity activity) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCameraIntent.putExtra("orientation", 0);

        // 设置数据保存
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.avatarUri);

        // 开启相机
        activity.startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Sends any image Uri to the crop action with a 1:1 aspect, writing JPEG output into
     * avatarFile; the result returns as request 3, which reads that same file, so the gallery and
     * camera paths share this step.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.fromFile(avatarFile));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker, camera or crop, is
        // ignored and leaves the current avatar unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == 2) {
                if (data == null) return;
                // Below API 24 the picked Uri is resolved to a filesystem path and rebuilt as a
                // file Uri; from 24 on the returned Uri is passed to the crop screen as is.
                if (Build.VERSION.SDK_INT < 24) {
                    String imagePath = "file:///";
                    //获取图片路径
                    String path = null;
                    Uri imaUri = data.getData();
                    if (DocumentsContract.isDocumentUri(this, imaUri)) {
                        //如果是document类型的uri则通过document id 处理
                        String documentId = DocumentsContract.getDocumentId(imaUri);
                        // External-storage document ids look like "primary:DCIM/a.jpg": the part
                        // before the colon names the volume, and only the primary volume is
                        // mapped, giving <external dir>/DCIM/a.jpg; other volumes leave path null.
                        if ("com.android.externalstorage.documents".equals(imaUri.getAuthority())) {
                            String id = documentId.split(":")[0];
                            if ("primary".equalsIgnoreCase(id)) {
                                path = Environment.getExternalStorageDirectory() + "/" + documentId.split(":")[1];
                            }
                        } else if ("com.android.providers.downloads.documents".equals(imaUri.getAuthority())) {
                            // Download document ids are parsed as numbers and appended to the
                            // public downloads Uri before its data column is read; a non-numeric
                            // id throws NumberFormatException.
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse
                                    ("content://downloads/public_downloads"), Long.valueOf(documentId));
                            path = AppUtils.getDataColumn(this, contentUri, null, null);
                        } else if ("com.android.providers.media.documents".equals(imaUri.getAuthority())) {
                            // Media document ids look like "image:42": the prefix picks the image,
                            // video or audio table and the number after the colon becomes the _id
                            // query argument.
                            String id = documentId.split(":")[0];
                            Uri contentUri = null;
                            if ("image".equals(id)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(id)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(id)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }
                            path = AppUtils.getDataColumn(this, contentUri, "_id=?", new String[]{documentId.split(":")[1]});
                        }
                    } else if ("content".equalsIgnoreCase(imaUri.getScheme())) {
                        //如果是content类型的Uri
                        path = AppUtils.getDataColumn(this, imaUri, null, null);
                    } else if ("file".equalsIgnoreCase(imaUri.getScheme())) {
                        //如果是file类型的Uri,直接获取图片对应的路径
                        path = imaUri.getPath();
                    } else {

                        // For other schemes, a Uri whose text from index 10 on starts with the
                        // listed gallery authority is only logged; any other Uri is queried for
                        // its DATA column, reading the first row.
                        String URIStr = imaUri.toString();
                        if (URIStr.substring(10, URIStr.length()).startsWith("com.sec.android.gallery3d")) {
                            Log.e("ContentValues", "It's auto backup pic path:" + imaUri.toString());
                        } else {
                            final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(imaUri, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                                cursor.close();
                            }
                        }
                    }
                    // Prefixing turns the resolved path into a file Uri string for the crop
                    // screen.
                    uri = Uri.parse(imagePath + path);
                } else {
                    uri = data.getData();
                }
                // uri can be null only on API 24 and above, when the picker returned no data Uri.
                if (uri != null) {
                    cropImage(uri);
                } else {
                    showToast("没有得到相册图片");
                }
            } else if (requestCode == 1) {
                //拍照
                cropImage(avatarUri);
            } else if (requestCode == 3) {
                // The crop screen wrote its output into avatarFile, so that file is decoded rather
                // than anything in the returned Intent.
                String path = avatarFile.getPath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
                // returns no pixels, so this first bitmap is not used.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // 超过 800x480 时按高、宽分别计算缩放比，取较小者
                int be;
                if (options.outHeight <= 800 && options.outWidth <= 480) {
                    be = 1;// be=1表示不缩放
                } else {
                    // Integer division: a 3264×2448 image gives 3264/800 = 4 and 2448/480 = 5, and
                    // the smaller, 4, is kept; when only one side is over its limit, e.g.
                    // 1000×400, the result is min(1, 0) = 0, which BitmapFactory treats the same
                    // as 1.
                    be = Math.round(options.outHeight) / 800;
                    int widthRatio = Math.round(options.outWidth) / 480;
                    if (be >= widthRatio) {
                        be = widthRatio;
                    }
                }
                options.inSampleSize = be;// 设置缩放比例
                Log.i("FileUtil", "options.inSampleSize-->" + options.inSampleSize);
                // 重新读入图片，注意将options.inJustDecodeBounds设为false
                options.inJustDecodeBounds = false;
                // This second decode applies inSampleSize and yields the downsampled bitmap.
                bitmap = BitmapFactory.decodeFile(path, options);
                Log.i("FileUtil", "file size after compress-->" + bitmap.getByteCount()/256);

                // 保存压缩后的图片
                FileOutputStream fos = null;
                // Each compressed copy goes to internal files storage under a name built from the
                // bitmap's hash code, separate from avatarFile in the cache.
                String cover = this.getFilesDir()+ File.separator+"video-"+bitmap.hashCode()+".jpg";
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                try {
                    fos = new FileOutputStream(cover);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // JPEG quality 50 trades detail for size; the stream is closed right after so the
                // file is complete before Glide and the uploader read it.
                bitmap.compress(format, 50, fos);  //把缩放后的文件保存到指定目录
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File file = new File(cover);
                // The local file is shown straight away, before the upload finishes.
                Glide.with(this).load(file).into(avatarView);
                try {
                    String fileName="avatar.jpg";
                    // The compressed copy, not avatarFile, is uploaded under the name avatar.jpg;
                    // the observable from saveInBackground starts work on subscribe, and
                    // UserAvatarObserver, holding this activity, receives the outcome.
                    AvatarUploader.upload(fileName, cover).saveInBackground()
                            .subscribe(new UserAvatarObserver(this));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Restores the user session from the token stored in MMKV under "sessionToken", empty if none
     * was saved, then passes filePath to AvatarSaveObserver, which receives the result of that
     * session call.
     */
    public static void reloginAndUpload(UserInfoActivity activity, String filePath) {
        String sessionToken = MMKV.defaultMMKV().decodeString("sessionToken", "");
        AVUser.becomeWithSessionTokenInBackground(sessionToken).subscribe(new AvatarSaveObserver(activity, filePath));
    }
}
