package com.p.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Toast;

import com.p.launcher.setting.LauncherPrefs;

/** Static helpers of the launcher. */
public final class Utilities {
    private static final String TAG = "Launcher.Utilities";

    /**
     * Read once, when the class loads.
     */
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= 24;

    /** Build flavours: this application is the P launcher. */
    public static final boolean IS_P_LAUNCHER = true;
    public static final boolean IS_O_LAUNCHER = false;
    public static final boolean IS_GN8_LAUNCHER = false;
    public static final boolean IS_GS8_LAUNCHER = false;

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // Rounded to whole pixels, e.g. 48 dp at density 2.625 is 126 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /** 48 dp at the icon size (percent) that the first-run guide sets. */
    public static int getIconSize(Context context) {
        // E.g. size 125 gives 60 dp, which is 180 px at density 3. A missing preference means 100,
        // which gives 48 dp.
        return pxFromDp(48 * LauncherPrefs.getIntCustomDefault(context, "ui_desktop_icon_size", 100) / 100f,
                context.getResources().getDisplayMetrics());
    }

    /** Draws the drawable into a new square bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = getIconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The bounds are set to the square and left so, which stretches a non-square drawable.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales the bitmap to the launcher's icon size if it has another size. */
    public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
        int size = getIconSize(context);
        // Returns the same bitmap, not a copy, when the size already matches.
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The share of the bitmap's width and height that its visible (non-transparent) pixels span. */
    public static float[] getIconScaleXY(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Any non-zero alpha counts as visible.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A fully transparent bitmap reports the full size, 1 by 1.
        if (right < 0) {
            return new float[] {1f, 1f};
        }
        // E.g. visible columns 10 to 89 of a 100-pixel width give 0.8.
        return new float[] {(right - left + 1) / (float) w, (bottom - top + 1) / (float) h};
    }

    public static boolean hasNavBar(Resources res) {
        // Reads a platform resource. If it is absent, there is no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, android.R.string.unknownName, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Launcher does not have the permission to launch " + intent, e);
            return false;
        }
    }

    /** A phone (narrower than a tablet) whose screen is six inches or more across. */
    public static boolean isSixInChPhone(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Diagonal in inches from the physical dpi. E.g. 1080×2160 at 400 dpi is about 6.04.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        return inches >= 6 && context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Rotation is allowed by default on tablets (smallest width 600dp or more). */
    public static boolean getAllowRotationDefaultValue(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void setStatusColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }
}
