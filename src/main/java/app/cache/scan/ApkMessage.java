/*
 * Describes one APK file: its display name, package name, file path, size in bytes, whether it is
 * installed, and its icon. Every field is set only by the constructor and is read through getters;
 * getSizeText turns the byte size into display text.
 */
package app.cache.scan;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class ApkMessage
  {
    private Drawable icon;
    private String apkPath;

    private boolean installed;
    private String name;
    private String packageName;
    private long size;

    public ApkMessage(String name, String pkg, String apkPath, long size, boolean isInstall, Drawable icon)
    {
      this.name = name;
      this.packageName = pkg;
      this.apkPath = apkPath;
      this.size = size;
      this.installed = isInstall;
      this.icon = icon;
    }

    public Drawable getIcon()
    {
      return this.icon;
    }

    public String getName()
    {
      return this.name;
    }

    public String getApkPath()
    {
      return this.apkPath;
    }

    public String getSizeText()
    {
      final DecimalFormat DF = new DecimalFormat("0.00");
      // Below 1024 bytes the raw count is shown, e.g. 512 gives "512B". Below 1048576 the size is
      // divided by 1024 and shown with two decimals, e.g. 1536 gives "1.50KB". Anything larger is
      // shown in megabytes, e.g. 3145728 gives "3.00MB".
      if (this.size / 1024L <= 0L) {
        return this.size + "B";
      }
      if (this.size / 1048576L <= 0L) {
        return DF.format(this.size / 1024.0D) + "KB";
      }
      return DF
              .format(this.size / 1024.0D / 1024.0D) + "MB";
    }

    public long getSize() {
      return this.size;
    }

    public boolean isInstalled()
    {
      return this.installed;
    }

    public String toString()
    {
      return "ApkMessage [nName=" + this.name + 
              ", mPackageName=" + this.packageName + ", mSize=" +
              this.size + ", mApkFilePath=" + this.apkPath + 
              ", mIsInstall=" + this.installed + ", mIcon=" + this.icon + 
              "]";
    }
  }
