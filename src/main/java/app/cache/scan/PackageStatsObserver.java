package app.cache.scan;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import app.battery.ui.CacheMonitor;

/**
 * Receives per-package size results, collects apps with notable cache, and ends the scan once
 * every package has reported.
 */
class PackageStatsObserver extends IPackageStatsObserver.Stub
{
  PackageStatsObserver(CacheScanner.PackageSizeTask task) { this.task = task; }

  final CacheScanner.PackageSizeTask task;

  @SuppressWarnings("deprecation")
public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
  {
    // Progress counts every callback, including failed or skipped ones.
    this.task.postProgress(new Integer[] { Integer.valueOf(this.task.completedCount++) });

    if ((succeeded) && (this.task.owner.running)) {
      try {
        // Only caches larger than 20 KB (20480 bytes) are listed and added to the total.
        if (pStats.cacheSize > 20480L) {
          this.task.owner.results.add(new AppCacheInfo(pStats.packageName, this.task.owner.packageManager.getApplicationLabel(this.task.owner.packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString(), this.task.owner.packageManager.getApplicationIcon(pStats.packageName), pStats.cacheSize, pStats.dataSize, pStats.codeSize));
          CacheMonitor.totalCacheSize = CacheMonitor.totalCacheSize + pStats.cacheSize;
          CacheMonitor.lastAppLabel = this.task.owner.packageManager.getApplicationLabel(this.task.owner.packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString();
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    // The scan ends once every app in the list has reported, in whatever order the callbacks come
    // (the count starts at 1).
    if (this.task.completedCount > this.task.apps.size()) {
      this.task.owner.running = false;
      this.task.latch.countDown();
    }
  }
}
