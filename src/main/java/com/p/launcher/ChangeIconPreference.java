/*
 * Keeps per-app replacement icons as PNG files in a hidden .changeicon folder under FileUtil's
 * base path, and keeps a string value per icon in the change_icon key-value store. Both the file
 * name and the store key come from combineBmpName, so saveBmp, getBitmap, getValue, setValue and
 * removeValue all address the same package/icon pair. The colon-separated name from
 * combineBmpNameOld is used only by getBitmapOld and as removeValue's fallback.
 */
package com.p.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import common.app.base.utils.HourDiffUtils;
import lib.data.prefs.MmkvStore;
import lib.data.image.BitmapUtil;

import com.p.launcher.util.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;

public class ChangeIconPreference {
    /**
     * Lazily created singleton; getInstance keeps the Context from its first call and ignores the
     * Context passed on later calls.
     */
    private static ChangeIconPreference mSelf;
    Context mContext;
    private SharedPreferences mPref = MMKV.mmkvWithID("change_icon", 0);

    private ChangeIconPreference(Context context) {
        this.mContext = context;
    }

    /**
     * A null icon gives the bare package name, so an app's default entry and its named icon
     * entries get separate files and keys.
     */
    private static String combineBmpName(String packageName, String icon) {
        if (icon == null) {
            return packageName;
        }
        return HourDiffUtils.join(packageName, "_", icon);
    }

    private static String combineBmpNameOld(String packageName, String icon) {
        if (icon == null) {
            return packageName;
        }
        return HourDiffUtils.join(packageName, ":", icon);
    }

    public static Bitmap getBitmap(String packageName, String icon) {
        return BitmapUtil.getBitmap(getImgSavePath(packageName, combineBmpName(packageName, icon)).getAbsolutePath());
    }

    public static Bitmap getBitmapOld(String packageName, String icon) {
        return BitmapUtil.getBitmap(getImgSavePath(packageName, combineBmpNameOld(packageName, icon)).getAbsolutePath());
    }

    /**
     * Creates the .changeicon folder on demand, so the returned File always has an existing parent
     * by the time a caller writes to it.
     */
    public static File getImgSavePath(String packageName, String bmpName) {
        if (packageName == null) {
            return null;
        }
        File prefFile = new File(FileUtil.getBasePath() + "/.changeicon");
        if (!prefFile.exists()) {
            prefFile.mkdirs();
        }
        return new File(prefFile, bmpName);
    }

    public static ChangeIconPreference getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new ChangeIconPreference(context);
        }
        return mSelf;
    }

    /**
     * Writes to the file for the underscore name only, replacing any file already there;
     * exceptions are swallowed and the stream is closed in finally.
     */
    public static void saveBmp(Bitmap bmp, String packageName, String icon) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getImgSavePath(packageName, combineBmpName(packageName, icon)));
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public String getValue(String packageName, String icon) {
        return this.mPref.getString(combineBmpName(packageName, icon), null);
    }

    /**
     * Clears the store key and deletes the file for the current name first; the old colon name is
     * tried only when no current file exists. Returns true once a file is deleted, so false means
     * neither file was found.
     */
    public boolean removeValue(String packageName, String icon) {
        MmkvStore.getInstance(this.mContext).remove("change_icon", combineBmpName(packageName, icon));
        File bmp = getImgSavePath(packageName, combineBmpName(packageName, icon));
        if (bmp.exists()) {
            bmp.delete();
            return true;
        }
        // Fall back to the name format used by earlier versions
        MmkvStore.getInstance(this.mContext).remove("change_icon", combineBmpNameOld(packageName, icon));
        File old = getImgSavePath(packageName, combineBmpNameOld(packageName, icon));
        if (old.exists()) {
            old.delete();
            return true;
        }
        return false;
    }

    /**
     * Empty package or icon names are skipped; the value saved under the combined key is the
     * oldIcon string.
     */
    public void setValue(String packageName, String icon, String oldIcon) {
        if (!packageName.equals("") && !icon.equals("")) {
            MmkvStore.getInstance(this.mContext).putString("change_icon", combineBmpName(packageName, icon), oldIcon);
        }
    }
}
