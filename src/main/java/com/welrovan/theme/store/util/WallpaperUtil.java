package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class WallpaperUtil {
    /** The part of the wallpaper behind one home-screen page, or null without a wallpaper. */
    public static Bitmap getScreenWallpaperBitmap(Context context, int screen, int screenCount) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallpaper == null || wallpaper.getIntrinsicWidth() <= 0 || wallpaper.getIntrinsicHeight() <= 0) {
            return null;
        }
        int width = wallpaper.getIntrinsicWidth();
        int height = wallpaper.getIntrinsicHeight();
        int sliceWidth = Math.min(width, context.getResources().getDisplayMetrics().widthPixels);
        int left = screenCount > 1 ? (width - sliceWidth) * screen / (screenCount - 1) : 0;
        Bitmap slice = Bitmap.createBitmap(sliceWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slice);
        canvas.translate(-left, 0);
        wallpaper.setBounds(0, 0, width, height);
        wallpaper.draw(canvas);
        return slice;
    }
}
