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

/**
 * Scans installed apps for cache size and requests freeing of storage, both through hidden
 * PackageManager methods, reporting back to a CacheMonitor listener.
 */
public class CacheScanner
{
  List<AppCacheInfo> results = new ArrayList();
  PackageManager packageManager;
  private CacheCallback listener = null;
  public PackageSizeTask sizeTask;
  public boolean running = false;
  public boolean clearing;

  @SuppressWarnings("deprecation")
public CacheScanner(PackageManager paramPackageManager, Context context)
  {
    this.packageManager = paramPackageManager;
    this.sizeTask = new PackageSizeTask();
  }

  // Hidden PackageManager methods are looked up by name and invoked reflectively.
  static void invokeMethod(CacheScanner paramCacheScanner, String paramString, Object[] paramArrayOfObject)
  {
    try
    {
      // findMethod returns null when no public method has that name, so invoke then throws
      // NullPointerException, which is not caught here.
      Method localMethod = paramCacheScanner.findMethod(paramString);
      localMethod.invoke(paramCacheScanner.packageManager, paramArrayOfObject);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      localInvocationTargetException.printStackTrace();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
    }
  }

  private Method findMethod(String paramString)
  {
    // Matches by name only; the first public overload with that name is used.
    for (Method localMethod : this.packageManager.getClass().getMethods())
    {
      if (localMethod.getName().equals(paramString))
      {
        return localMethod;
      }
    }
    return null;
  }

  public void checkFreeSpace(long paramLong)
  {
    FreeSpaceTask localFreeSpaceTask = new FreeSpaceTask();
    localFreeSpaceTask.execute(new Long[] { Long.valueOf(paramLong) });
  }

  public List<AppCacheInfo> getResults() {
    return this.results;
  }

  public void setListener(CacheCallback paramCacheListener)
  {
    this.listener = paramCacheListener;
  }

  public class PackageSizeTask extends AsyncTask<Void, Integer, List<AppCacheInfo>>
  {
    List<ApplicationInfo> apps;
    /**
     * Starts at 1 so the first progress update reports one package done.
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
	protected List<AppCacheInfo> doInBackground(Void[] paramArrayOfVoid)
    {
      if (this.apps == null) {
        return null;
      }
      // On API 23 and later no sizes are queried; running is cleared and the current results list
      // is returned as is.
      if (Build.VERSION.SDK_INT < 23)
      {
        for (ApplicationInfo localApp : this.apps)
        {
          // Clearing running stops further queries from being issued mid-loop.
          if (CacheScanner.this.running) {
            CacheScanner.invokeMethod(CacheScanner.this, "getPackageSizeInfo", new Object[] { localApp.packageName, new PackageStatsObserver(this) });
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
        catch (InterruptedException localInterruptedException) {
          localInterruptedException.printStackTrace();
        }
      } else {
        CacheScanner.this.running = false;
      }
      return CacheScanner.this.results;
    }

    protected void onPreExecute()
    {
      try
      {
        // Flag 128 is PackageManager.GET_META_DATA. If this throws, apps stays null and
        // doInBackground returns null.
        this.apps = CacheScanner.this.packageManager.getInstalledApplications(128);
      } catch (RuntimeException localRuntimeException) {
        localRuntimeException.printStackTrace();
      }

      if ((CacheScanner.this.listener != null) && (this.apps != null))
      {
        ((CacheMonitor) CacheScanner.this.listener).onTaskStart(this.apps.size());
      }
    }

    protected void onPostExecute(List<AppCacheInfo> paramList)
    {
      if (CacheScanner.this.listener != null)
      {
        ((CacheMonitor) CacheScanner.this.listener).onScanFinished(paramList);
      }
    }

    protected void onProgressUpdate(Integer[] paramArrayOfInteger)
    {
      if (CacheScanner.this.listener != null)
        ((CacheMonitor) CacheScanner.this.listener).onTaskUpdate(paramArrayOfInteger[0].intValue(), this.apps.size());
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

    protected Long doInBackground(Long[] paramArrayOfLong) {
      StatFs localStatFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
      if (Build.VERSION.SDK_INT < 23)
      {
        // The requested free amount is twice the argument plus the current free bytes on the data
        // partition.
        CacheScanner.invokeMethod(CacheScanner.this, "freeStorageAndNotify", new Object[] { Long.valueOf(paramArrayOfLong[0].longValue() * 2L + (long) localStatFs.getFreeBlocks() * localStatFs.getBlockSize()), new FreeSpaceObserver(this) });


        try
        {
          // Waits for FreeSpaceObserver to count down; an interrupt ends the wait silently.
          this.latch.await();
        }
        catch (InterruptedException localInterruptedException)
        {
        }
      }
      // Returns the requested amount, not a measured result.
      return paramArrayOfLong[0];
    }

    protected void onPreExecute() {
      try {
        CacheScanner.this.packageManager.getInstalledApplications(128);
      }
      catch (RuntimeException localRuntimeException) {
        localRuntimeException.printStackTrace();
      }
      if ((CacheScanner.this.listener != null) && 
        (CacheScanner.this.listener != null))
      {
        ((CacheMonitor) CacheScanner.this.listener).onTaskStart(0);
      }
    }

    protected void onPostExecute(Long paramLong)
    {
      if (CacheScanner.this.listener != null)
        ((CacheMonitor) CacheScanner.this.listener).onFreeSpaceChecked(paramLong.longValue());
    }
  }
}
