package app.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rest.phone.widget.FloatView;

import j.l.a.y0;
import j.q.a.c;

import m.a.a.a;

/**
 * Sets the float view's background from the blurred system wallpaper.
 */
public class WallpaperBlurTask extends c {

    public final FloatView floatView;

    public WallpaperBlurTask(FloatView view) {
        super();
        floatView = view;
    }

    @Override
    public Object a() {
        Context context = floatView.appContext;
        WallpaperManager manager = WallpaperManager.getInstance(context);
        manager.getWallpaperInfo();
        BitmapDrawable drawable = (BitmapDrawable) manager.getDrawable();
        return drawable.getBitmap();
    }

    @Override
    public void b(Object msg) {
        Bitmap bitmap = (Bitmap) msg;
        // Without a wallpaper bitmap, a plain black background is used and no blur runs.
        if (bitmap == null) {
            floatView.backgroundView.setBackgroundColor(floatView.getResources()
                    .getColor(android.R.color.black));
            return;
        }

        m.a.a.b.b_2 param = m.a.a.b.a(this.floatView.appContext);
        m.a.a.b.a blur = new m.a.a.b.a(param.b, bitmap, param.c, false, null);
        ImageView imageView = floatView.backgroundView;
        // The blur settings receive the source bitmap's size before either branch uses them.
        blur.c.a = blur.b.getWidth();
        blur.c.b = blur.b.getHeight();
        if (blur.d) {
            m.a.a.d.c task = new m.a.a.d.c(imageView.getContext(), blur.b, blur.c,
                    new a(blur, imageView));
            m.a.a.d.c.f.execute(new m.a.a.d.b(task));
        } else {
            // This branch sets the image directly, without the executor used in the other branch.
            imageView.setImageDrawable(new BitmapDrawable(blur.a.getResources(),
                    y0.f0(imageView.getContext(), blur.b, blur.c)));
        }
    }
}
