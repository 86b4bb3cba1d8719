/*
 * Each pass builds the activity from the current intent, settles timers, prints and draws it, then
 * follows the next start, looking at the activity's queue before the application's. The walk ends
 * after ten screens or when no start with a component is queued. settle advances the paused main
 * looper and the wall clock together, so both looper-posted work and real-time timers fire. show
 * prints visible texts depth first and composites each showing dialog over a dimmed copy of the
 * window before writing the PNG.
 */
package com.rest.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rest.phone.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, not a test: plays the launcher's part under Robolectric. It starts
 * SplashActivity from a launcher intent, lets its timers run, follows each activity it opens, and
 * for each screen prints the activity, its visible texts and dialogs, and saves a PNG under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints the server address in use so the output shows where the app's requests went.
        System.out.println("server replacement: " + TestServer.ensureStarted());
        // mkdirs returns false if the folder already exists, which is ignored.
        new File("target/start").mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ten-screen cap ends the walk even if screens keep starting one another.
        for (int screen = 1; screen <= 10 && intent != null; screen++) {
            // The class is loaded from the intent's component name, which is why only intents with
            // a component are followed.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Six seconds of combined time lets splash delays and timers fire before the screen is
            // captured.
            settle(6000);
            show(screen, activity);
            // Starts made through the application context are queued on the application's shadow,
            // not the activity's, so both are checked.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component, such as an implicit one to system settings, ends the
            // walk.
            intent = next != null && next.getComponent() != null ? next : null;
        }
    }

    /** Runs the main looper's clock and real time (java.util.Timer threads) forward together. */
    private static void settle(long ms) throws InterruptedException {
        // Steps of 100 ms keep looper time and real time within one step of each other; 6000 gives
        // 60 steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final idle runs tasks that timer threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<>())) {
            System.out.println("   " + text);
        }
        // At least 1 by 1, since createBitmap rejects a zero size from a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View decor = dialog.getWindow().getDecorView();
            // A dialog window never laid out has width 0; it is measured at most 90% of the root's
            // width and the full height, e.g. a 720 px root gives at most 648 px.
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            }
            for (String text : texts(decor, new ArrayList<>())) {
                System.out.println("   [dialog] " + text);
            }
            // Each showing dialog dims what is already drawn, alpha 110 of 255, and is drawn
            // centred on the root.
            canvas.drawColor(Color.argb(110, 0, 0, 0));
            canvas.save();
            // save and restore undo the translation so each dialog is centred from the same
            // origin.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        // Named by screen number and simple class name, so a rerun overwrites the previous files.
        File png = new File("target/start", screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   PNG: " + png.getPath());
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are flattened so each text prints on a single line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
