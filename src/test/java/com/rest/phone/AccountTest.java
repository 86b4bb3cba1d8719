/*
 * Robolectric tests of the account screens. One test walks from the settings screen through
 * registration, sign-in, a nickname change and an avatar upload, ending with the member type on
 * the main screen. The other feeds each form refused input and checks the toast. submit drives the
 * forms by filling fields in order and returning the latest toast. next follows screen changes by
 * building the activity the previous screen started. MMKV and session state carry from step to
 * step, so the steps must run in this order.
 */
package com.rest.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rest.phone.activity.LoginActivity;
import com.rest.phone.activity.MainActivity;
import com.rest.phone.activity.ModeSettingActivity;
import com.rest.phone.activity.RegisterActivity;
import com.rest.phone.activity.UserInfoActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import api.account.UserSession;
import app.common.util.AppUtils;

/** Accounts (issue 14 job 13) through the sign-in stand-in, and the messages of refused input. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Asserts that the last activity started from `from` is of the given type. It then builds that
     * activity with the same intent, so the intent's extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * texts[i] goes into fields[i], so texts must be at least as long as fields. If the click
     * shows no toast, the returned text is whichever toast came last.
     */
    private static String submit(Activity a, int button, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(texts[i]);
        }
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The order matters to submit: phone, password, then confirmation.
     */
    private static final int[] REGISTER = {R.id.edt_register_phone_input, R.id.edt_register_userpwd_input,
            R.id.edt_register_confirm_input};
    private static final int[] LOGIN = {R.id.edt_login_phone_input, R.id.edt_login_userpwd_input};

    /** Job 13: register, sign in, nickname, avatar, and member type 0 on the main screen. */
    @Test
    public void registerLoginAndProfile() throws Exception {
        // Called before any screen sends an account request.
        TestServer.ensureStarted();
        ModeSettingActivity settings = Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_user).performClick();
        // While nobody is signed in, the user entry leads to the login screen.
        LoginActivity login = next(settings, LoginActivity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // Success finishes the register screen, which leaves the login screen held here ready for
        // the next submit.
        assertEquals("注册成功", submit(register, R.id.tv_register_submit, REGISTER, "13800000000", "secret1", "secret1"));
        assertTrue(register.isFinishing());
        assertEquals("登录成功", submit(login, R.id.tv_login_submit, LOGIN, "13800000000", "secret1"));
        assertTrue(login.isFinishing());
        // the profile signs in again with the session, the password is not kept
        assertNull(MMKV.defaultMMKV().decodeString("password"));

        // Now signed in, the same entry opens the profile instead, and the nickname starts as the
        // phone number.
        settings.findViewById(R.id.setting_user).performClick();
        UserInfoActivity info = next(settings, UserInfoActivity.class);
        assertEquals("13800000000", info.nickNameText.getText().toString());
        info.findViewById(R.id.nick_name_area).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ui.find pulls the dialog's EditText out of its decor view.
        Ui.find(name.getWindow().getDecorView(), EditText.class).setText("小禅");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename completes asynchronously, so the test waits on the session data before
        // checking the label.
        Ui.until(() -> "小禅".equals(UserSession.getUserInfo().getString("nickName")));
        assertEquals("小禅", info.nickNameText.getText().toString());

        // avatar: album, then the crop app's picture is saved smaller, and that copy is uploaded and stored on the user
        info.avatarView.performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        // The first item of the picker dialog chooses the album, so a pick intent for result is
        // expected.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // After a picked image comes back, the screen must start a crop of that URI that writes to
        // avatarFile.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(image, crop.intent.getData());
        assertEquals(Uri.fromFile(info.avatarFile), crop.intent.getParcelableExtra("output"));
        // The test plays the crop app by writing a 96x96 JPEG to avatarFile before sending the
        // crop result.
        try (FileOutputStream out = new FileOutputStream(info.avatarFile)) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Waits until the stored avatar becomes a file URI.
        Ui.until(() -> UserSession.getUserInfo().getString("avatar").startsWith("file://"));
        File uploaded = new File(Uri.parse(UserSession.getUserInfo().getString("avatar")).getPath());
        // The smaller copy is written to the files dir under a name starting with video-, and the
        // uploaded file must match it byte for byte.
        File[] compressed = info.getFilesDir().listFiles((dir, file) -> file.startsWith("video-"));
        assertTrue(Arrays.equals(Files.readAllBytes(compressed[0].toPath()), Files.readAllBytes(uploaded.toPath())));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Idles the main looper so work posted during MainActivity setup runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 distinguishes a missing key from a stored 0.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("SP_MEMEBER_TYPE", -1));
        assertFalse(AppUtils.isVip());
    }

    /** Empty fields, a bad number, a short password, a taken number, an unknown user, a wrong password. */
    @Test
    public void refusedInputGetsItsMessage() {
        // Each refused submit leaves the screen open, so one activity serves every case until the
        // success.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int submit = R.id.tv_register_submit;
        assertEquals("请输入手机号", submit(register, submit, REGISTER, "", "secret1", "secret1"));
        // A ten-digit number starting with 2 is refused.
        assertEquals("请正确手机号", submit(register, submit, REGISTER, "2380000000", "secret1", "secret1"));
        // An empty confirmation field gets the password prompt.
        assertEquals("请输入密码", submit(register, submit, REGISTER, "13800000000", "secret1", ""));
        // A five-character password gets the minimum-length message.
        assertEquals("密码不能少于6位数", submit(register, submit, REGISTER, "13800000000", "12345", "12345"));
        assertFalse(register.isFinishing());
        assertEquals("注册成功", submit(register, submit, REGISTER, "13800000000", "123456", "123456"));
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A new screen registering the same number shows the server's message as it is.
        assertEquals("Username has already been taken.", submit(again, submit, REGISTER, "13800000000", "123456", "123456"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit = R.id.tv_login_submit;
        assertEquals("请输入手机号", submit(login, submit, LOGIN, "", "123456"));
        assertEquals("请输入密码", submit(login, submit, LOGIN, "13800000000", ""));
        // Login failures show the server's message after a fixed prefix: first for an unknown
        // number, then for a wrong password.
        assertEquals("登录失败：Could not find user.", submit(login, submit, LOGIN, "13900000000", "123456"));
        assertEquals("登录失败：The username and password mismatch.", submit(login, submit, LOGIN, "13800000000", "654321"));
        assertFalse(login.isFinishing());
        // After only failed logins, no password is stored; the empty default also covers a missing
        // key.
        assertEquals("", MMKV.defaultMMKV().decodeString("password", ""));
    }
}
