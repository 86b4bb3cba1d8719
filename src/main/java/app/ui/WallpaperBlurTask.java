/*
 * Sets a blurred copy of the system wallpaper as the floating view's background. doInBackground
 * fetches the wallpaper drawable and keeps it only if it is a bitmap. onPostExecute casts its
 * argument to that Bitmap and either blurs it into backgroundView with Blurry or falls back to a
 * plain black background.
 */
package app.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rest.phone.widget.FloatView;

import util.task.BackgroundTask;

import jp.wasabeef.blurry.Blurry;

public class WallpaperBlurTask extends BackgroundTask {

    public final FloatView floatView;

    public WallpaperBlurTask(FloatView view) {
        super();
        floatView = view;
    }

    @Override
    public Object doInBackground() {
        Context context = floatView.appContext;
        WallpaperManager manager = WallpaperManager.getInstance(context);
        Drawable drawable = manager.getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable type, or none, gives null,
        // which onPostExecute handles.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public void onPostExecute(Object msg) {
        Bitmap bitmap = (Bitmap) msg;
        if (bitmap == null) {
            // With no bitmap, backgroundView gets a solid black color instead.
            floatView.backgroundView.setBackgroundColor(floatView.getResources()
                    .getColor(android.R.color.black));
            return;
        }

        ImageView imageView = floatView.backgroundView;
        // Blurry blurs the bitmap and places the result into the ImageView.
        Blurry.with(this.floatView.appContext).from(bitmap).into(imageView);
    }
}
