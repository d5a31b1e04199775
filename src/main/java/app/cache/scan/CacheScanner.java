/*
 * Measures the cache size of installed apps and asks the system to free storage, calling hidden
 * PackageManager methods through reflection below API level 23. PackageSizeTask reads the
 * installed-app list on the main thread and then requests each app's sizes in the background. It
 * waits on a latch that PackageStatsObserver releases after the last callback, and the collected
 * results then go to the listener. FreeSpaceTask waits for FreeSpaceObserver in the same way.
 * Callers set running to true before executing sizeTask, because otherwise no sizes are requested.
 */
package app.cache.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import app.battery.ui.CacheMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheScanner
{
  List<AppCacheInfo> results = new ArrayList();
  PackageManager packageManager;
  /**
   * Must be a CacheMonitor, because every task callback casts it to that type.
   */
  private CacheCallback listener = null;
  /**
   * Created once in the constructor. An AsyncTask can execute only once, so each later scan needs
   * a new PackageSizeTask.
   */
  public PackageSizeTask sizeTask;
  public boolean running = false;
  public boolean clearing;

  @SuppressWarnings("deprecation")
public CacheScanner(PackageManager packageManager, Context context)
  {
    this.packageManager = packageManager;
    this.sizeTask = new PackageSizeTask();
  }

  // Hidden PackageManager methods are looked up by name and invoked reflectively.
  static void invokeMethod(CacheScanner scanner, String methodName, Object[] args)
  {
    try
    {
      // findMethod returns null when no method has this name, and invoking on null throws a
      // NullPointerException that these catch clauses do not handle.
      Method method = scanner.findMethod(methodName);
      method.invoke(scanner.packageManager, args);
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
  }

  private Method findMethod(String methodName)
  {
    // getMethods lists public methods, including inherited ones. The first method with a matching
    // name wins, whatever its parameters.
    for (Method method : this.packageManager.getClass().getMethods())
    {
      if (method.getName().equals(methodName))
      {
        return method;
      }
    }
    return null;
  }

  public void checkFreeSpace(long size)
  {
    FreeSpaceTask freeSpaceTask = new FreeSpaceTask();
    freeSpaceTask.execute(new Long[] { Long.valueOf(size) });
  }

  public List<AppCacheInfo> getResults() {
    return this.results;
  }

  public void setListener(CacheCallback listener)
  {
    this.listener = listener;
  }

  public class PackageSizeTask extends AsyncTask<Void, Integer, List<AppCacheInfo>>
  {
    List<ApplicationInfo> apps;
    /**
     * Starts at 1 and is post-incremented on each callback, so after n reports it equals n+1. With
     * 3 apps the progress values are 1, 2 and 3, and the count reaches 4, which exceeds the list
     * size.
     */
    int completedCount = 1;

    /**
     * Released by the stats observer once every app in the list has reported (or when the scan is
     * not running), holding doInBackground until all callbacks are in.
     */
    CountDownLatch latch = new CountDownLatch(1);

    // Outer scanner, reachable from the stats observer.
    final CacheScanner owner = CacheScanner.this;

    public PackageSizeTask() {
    }

    // Lets the stats observer publish progress for this task.
    void postProgress(Integer[] values)
    {
      publishProgress(values);
    }

    @SuppressWarnings("unchecked")
	protected List<AppCacheInfo> doInBackground(Void[] params)
    {
      if (this.apps == null) {
        return null;
      }
      if (Build.VERSION.SDK_INT < 23)
      {
        for (ApplicationInfo app : this.apps)
        {
          if (CacheScanner.this.running) {
            // Each request gets its own observer bound to this task. No further requests are sent
            // once running turns false.
            CacheScanner.invokeMethod(CacheScanner.this, "getPackageSizeInfo", new Object[] { app.packageName, new PackageStatsObserver(this) });
          }
        }
        // A scan that is not running (never started, or cleared to cancel it) waits for no more callbacks.
        if (!CacheScanner.this.running) {
          this.latch.countDown();
        }

        try
        {
          this.latch.await();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        // From API level 23 no sizes are requested, and the list is returned as it stands.
        CacheScanner.this.running = false;
      }
      // This is the same list the observers append to, not a copy.
      return CacheScanner.this.results;
    }

    protected void onPreExecute()
    {
      try
      {
        // If this throws, apps stays null and doInBackground returns null.
        this.apps = CacheScanner.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }

      // The app count becomes the total that onTaskUpdate progress is measured against.
      if ((CacheScanner.this.listener != null) && (this.apps != null))
      {
        ((CacheMonitor) CacheScanner.this.listener).onTaskStart(this.apps.size());
      }
    }

    protected void onPostExecute(List<AppCacheInfo> results)
    {
      if (CacheScanner.this.listener != null)
      {
        ((CacheMonitor) CacheScanner.this.listener).onScanFinished(results);
      }
    }

    protected void onProgressUpdate(Integer[] values)
    {
      if (CacheScanner.this.listener != null)
        ((CacheMonitor) CacheScanner.this.listener).onTaskUpdate(values[0].intValue(), this.apps.size());
    }
  }

  public static abstract interface CacheCallback
  {
  }

  class FreeSpaceTask extends AsyncTask<Long, Void, Long>
  {
    CountDownLatch latch = new CountDownLatch(1);

    // Outer scanner, reachable from the data observer.
    final CacheScanner owner = CacheScanner.this;

    FreeSpaceTask() {
    }

    protected Long doInBackground(Long[] sizes) {
      StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
      if (Build.VERSION.SDK_INT < 23)
      {
        // Requests twice the given size plus the currently free bytes, e.g. 100 MB with 500 MB
        // free asks for 700 MB. The long cast keeps free blocks times block size from overflowing
        // int.
        CacheScanner.invokeMethod(CacheScanner.this, "freeStorageAndNotify", new Object[] { Long.valueOf(sizes[0].longValue() * 2L + (long) statFs.getFreeBlocks() * statFs.getBlockSize()), new FreeSpaceObserver(this) });


        try
        {
          this.latch.await();
        }
        catch (InterruptedException e)
        {
        }
      }
      // Returns the input size whatever the freeing did, and that value reaches
      // onFreeSpaceChecked.
      return sizes[0];
    }

    protected void onPreExecute() {
      try {
        CacheScanner.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
      }
      catch (RuntimeException e) {
        e.printStackTrace();
      }
      if ((CacheScanner.this.listener != null) && 
        (CacheScanner.this.listener != null))
      {
        ((CacheMonitor) CacheScanner.this.listener).onTaskStart(0);
      }
    }

    protected void onPostExecute(Long size)
    {
      if (CacheScanner.this.listener != null)
        ((CacheMonitor) CacheScanner.this.listener).onFreeSpaceChecked(size.longValue());
    }
  }
}
