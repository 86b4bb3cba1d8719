/*
 * Live wallpaper that paints the selected theme picture on the home screen. Each engine redraws
 * when it becomes visible or its surface changes size. A redraw fills the cover colour, then
 * centre-crops the theme drawable over it. loadTheme re-reads the theme index from MMKV on every
 * draw, so a theme change shows on the next redraw.
 */
package com.rest.phone.service;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.rest.phone.R;
import com.tencent.mmkv.MMKV;

/**
 * 动态壁纸：把当前主题（SP_THEME_INDEX，与遮罩相同）画成桌面壁纸
 * <p>
 * Theme N draws bg_s_N, -1 the custom picture (SP_WALLPAPER_CUSTOM_PATH); theme 0, which on the
 * cover is the blurred system wallpaper, draws the plain cover colour here.
 */
public class QuietWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new QuietEngine();
    }

    public class QuietEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Redrawing only on becoming visible picks up any theme change made while the
            // wallpaper was hidden.
            if (visible) {
                draw();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        public void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not ready. In that case the frame is
            // skipped.
            if (canvas == null) {
                return;
            }
            try {
                // The colour is painted first so that areas not covered by the picture, or a
                // missing picture, still show the cover background.
                canvas.drawColor(getResources().getColor(R.color.cover_bg));
                Drawable theme = loadTheme();
                if (theme != null && theme.getIntrinsicWidth() > 0 && theme.getIntrinsicHeight() > 0) {
                    // centre-crop the picture to the screen
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    // The larger of the two ratios makes the picture cover the screen, and the
                    // excess is cut off evenly on both sides. For a 1080×2340 screen and a
                    // 1000×1000 picture, the scale is 2.34, the drawn size is 2340×2340, left is
                    // −630 and top is 0.
                    float scale = Math.max((float) width / theme.getIntrinsicWidth(),
                            (float) height / theme.getIntrinsicHeight());
                    int drawWidth = (int) (theme.getIntrinsicWidth() * scale);
                    int drawHeight = (int) (theme.getIntrinsicHeight() * scale);
                    int left = (width - drawWidth) / 2;
                    int top = (height - drawHeight) / 2;
                    theme.setBounds(left, top, left + drawWidth, top + drawHeight);
                    theme.draw(canvas);
                }
            } finally {
                // The canvas is posted in finally so that an exception while drawing cannot leave
                // the surface locked.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public Drawable loadTheme() {
            int themeIndex = MMKV.defaultMMKV().decodeInt("SP_THEME_INDEX", 0);
            if (themeIndex == -1) {
                // With an empty or unreadable path, createFromPath yields no drawable, and only
                // the cover colour is shown.
                return Drawable.createFromPath(MMKV.defaultMMKV().decodeString("SP_WALLPAPER_CUSTOM_PATH", ""));
            }
            if (themeIndex == 0) {
                return null;
            }
            // Themes are looked up by the resource name bg_s_N. An index with no matching drawable
            // gives id 0, which leaves only the cover colour.
            int resId = getResources().getIdentifier("bg_s_" + themeIndex, "drawable", getPackageName());
            return resId == 0 ? null : getResources().getDrawable(resId);
        }
    }
}
