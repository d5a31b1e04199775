/*
 * Holds one app's cache, data and code sizes, with its package name, label, icon and a selection
 * flag. PackageStatsObserver fills it through the six-argument constructor, and getCacheSizeText
 * turns the cache size into display text.
 */
package app.cache.scan;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;
import java.util.Date;

public class AppCacheInfo
{
  public Drawable icon;
  /**
   * A value of -1 means the size has not been measured yet; getCacheSizeText shows it as
   * "Calculating...".
   */
  public long cacheSize = -1;

  public long dataSize = -1;

  public long codeSize = -1;
  public String packageName;
  public String applicationName;
  public ResolveInfo resolveInfo;
  public Date installDate;
  private boolean selected;

  public AppCacheInfo() {
  }

  public AppCacheInfo(String packageName, String applicationName, Drawable icon, long cacheSize, long dataSize, long codeSize)
  {
    this.cacheSize = cacheSize;
    this.packageName = packageName;
    this.applicationName = applicationName;
    this.icon = icon;
    this.dataSize = dataSize;
    this.codeSize = codeSize;
  }

  public String getCacheSizeText() {
    long size = this.cacheSize;
    final DecimalFormat DF = new DecimalFormat("0.00");
    if (size * 1.0D / 1024.0D < 0.0D)
      return "Calculating...";
    // Only a size of exactly zero takes this branch. Any positive size below 1024 goes on to
    // kilobytes, e.g. 500 gives "0.49KB".
    if (size * 1.0D / 1024.0D == 0.0D)
      return this.cacheSize + "B";
    if (this.cacheSize / 1048576L <= 0L) {
      return DF.format(this.cacheSize / 1024.0D) + "KB";
    }
    return DF
            .format(this.cacheSize / 1024.0D / 1024.0D) + "MB";
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String toString()
  {
    // The "all" line adds the three sizes and uses integer division, so a total under 1048576
    // bytes prints 0.
    return "mPackageName:" + this.packageName + 
            "\nmApplicationName:" + this.applicationName + 
            "\nmCacheSize:" + this.cacheSize + "||" + this.cacheSize * 1.0D / 1048576.0D + 
            "\nmDataSize:" + this.dataSize + "||" + this.dataSize * 1.0D / 1048576.0D + 
            "\nmCodeSize:" + this.codeSize + "||" + this.codeSize * 1.0D / 1048576.0D + 
            "\nall:" + (this.dataSize + this.cacheSize + this.codeSize) / 1048576L;
  }
}
