package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.view.WindowManager;

import com.tencent.mmkv.MMKV;

public class WallpaperUtil {
    /** The part of the wallpaper behind one home-screen page, or null without a wallpaper. */
    public static Bitmap getScreenWallpaperBitmap(Context context, int screen, int screenCount) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallpaper == null || wallpaper.getIntrinsicWidth() <= 0 || wallpaper.getIntrinsicHeight() <= 0) {
            return null;
        }
        int width = wallpaper.getIntrinsicWidth();
        int height = wallpaper.getIntrinsicHeight();
        // The slice is never wider than the wallpaper, so a narrow wallpaper is shown whole on
        // every page.
        int sliceWidth = Math.min(width, context.getResources().getDisplayMetrics().widthPixels);
        // Pages share the spare width evenly: page 0 starts at 0 and the last page at width -
        // sliceWidth. For example, width 2160, slice 1080 and 3 pages put page 1 at 540. A single
        // page always starts at 0, which also avoids dividing by zero.
        int left = screenCount > 1 ? (width - sliceWidth) * screen / (screenCount - 1) : 0;
        Bitmap slice = Bitmap.createBitmap(sliceWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slice);
        // Shifting left moves this page's part of the wallpaper to the bitmap's origin; the rest
        // falls outside and is clipped.
        canvas.translate(-left, 0);
        // Drawn at its own size, so the wallpaper is cut, not scaled.
        wallpaper.setBounds(0, 0, width, height);
        wallpaper.draw(canvas);
        return slice;
    }

    /** The size of the whole screen in pixels. */
    public static PointF getScreenSize(Resources res, WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // Falls back to the resources' display metrics when the real size comes back empty.
        if (size.x <= 0 || size.y <= 0) {
            return new PointF(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
        }
        return new PointF(size.x, size.y);
    }

    /**
     * The wallpaper is made at screen size.
     */
    public static PointF getWallpaperSize(Resources res, WindowManager windowManager) {
        return getScreenSize(res, windowManager);
    }

    /**
     * The picture scaled to fill {@code size} and cut to it from the middle; {@code config} null
     * keeps the picture's own.
     */
    public static Bitmap createScaledWallpaper(Bitmap src, PointF size, Bitmap.Config config) {
        // Takes the larger ratio so both sides are covered. A 1000x2000 picture for 1080x1920
        // scales by max(1.08, 0.96) = 1.08 to 1080x2160, and the y shift of (1920 - 2160) / 2 =
        // -120 cuts 120 pixels from the top and bottom.
        float scale = Math.max(size.x / src.getWidth(), size.y / src.getHeight());
        Bitmap out = Bitmap.createBitmap((int) size.x, (int) size.y,
                config != null ? config : src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate((size.x - src.getWidth() * scale) / 2, (size.y - src.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(src, 0, 0, null);
        return out;
    }

    public static Bitmap scaleBitmap(Bitmap src, PointF size, Bitmap.Config config) {
        return createScaledWallpaper(src, size, config);
    }

    public static void setWallpaper(Context context, Bitmap bitmap, PointF size) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            wm.suggestDesiredDimensions((int) size.x, (int) size.y);
            wm.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Remembers which picture the wallpaper was made from, and for which size. */
    public static void saveWallpaperPath(Context context, String path, PointF size) {
        // The size is kept as text "WxH", for example "1080x1920".
        MMKV.mmkvWithID("store_pref_file").putString("wallpaper_path", path)
                .putString("wallpaper_size", (int) size.x + "x" + (int) size.y).commit();
    }

    public static void saveWallpaperInfo(Context context, String path, PointF size) {
        saveWallpaperPath(context, path, size);
    }

    /** Drops the wallpaper the process holds, so that the next read gets the new one. */
    public static void notifyWallpaperChanged(Context context) {
        WallpaperManager.getInstance(context).forgetLoadedWallpaper();
    }

    /** Makes the picture (read from {@code path}) the wallpaper, scaled to the screen. */
    public static void applyWallpaper(Context context, Bitmap bitmap, String path) {
        PointF size = getScreenSize(context.getResources(), (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // The bitmap is made at the screen size, and the same size is suggested to the system and
        // saved with the path.
        setWallpaper(context, createScaledWallpaper(bitmap, size, null), size);
        saveWallpaperPath(context, path, size);
        // Comes last so that the next read gets the wallpaper just set.
        notifyWallpaperChanged(context);
    }
}
