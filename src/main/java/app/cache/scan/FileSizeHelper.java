/*
 * Shared, lazily created helper that formats byte counts, deletes files and directory trees, and
 * totals the size of a directory tree by recursion.
 */
package app.cache.scan;

import app.battery.ui.CacheMonitor;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeHelper
{
  private static FileSizeHelper instance;

  public static FileSizeHelper getInstance()
  {
    if (instance == null) {
      instance = new FileSizeHelper();
    }
    return instance;
  }

  public String formatSize(long size)
  {
    String sizeStr;
    // The "#.0" pattern keeps one decimal, e.g. 1536 gives "1.5K", 1572864 gives "1.5M" and 100
    // gives "100.0B".
    DecimalFormat df = new DecimalFormat("#.0");
    if (size == 0L)
      sizeStr = "0B";
    else if (size < 1024L)
      sizeStr = df.format((double) size) + "B";
    else if (size < 1048576L)
      sizeStr = df.format(size / 1024.0D) + "K";
    else if (size < 1073741824L)
      sizeStr = df.format(size / 1048576.0D) + "M";
    else {
      sizeStr = df.format(size / 1.073741824E+09D) + "G";
    }
    return sizeStr;
  }

  public void deleteRecursively(File file)
  {
    // Non-empty directories are emptied depth-first and then removed. Files, empty directories and
    // directories whose listing fails fall through to the last lines, which record the name in
    // CacheMonitor.lastDeletedName before deleting. Other paths, such as ones that do not exist,
    // are left alone.
    if (!file.isFile())
    {
      if (!file.isDirectory()) {
        return;
      }
      File[] files = file.listFiles();
      if ((files != null) && (files.length != 0)) {
        for (int i = 0; i < files.length; i++) {
          deleteRecursively(files[i]);
        }
        file.delete();
        return;
      }
    }
    CacheMonitor.lastDeletedName = file.getName();
    file.delete();
  }

  /**
   * Throws NullPointerException if dir is not a readable directory, since listFiles then returns
   * null.
   */
  public long computeSize(File dir)
    throws Exception
  {
    final long[] size = new long[1];
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory())
        size[0] = (size[0] + computeSize(files[i]));
      else {
        size[0] += files[i].length();
      }
    }
    return size[0];
  }
}
