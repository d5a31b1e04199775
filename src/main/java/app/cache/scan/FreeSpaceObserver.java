/*
 * Completion callback for the free-storage request. Whatever succeeded says, it clears the
 * scanner's clearing flag and releases the latch that FreeSpaceTask waits on.
 */
package app.cache.scan;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

class FreeSpaceObserver extends IPackageDataObserver.Stub
{
  FreeSpaceObserver(CacheScanner.FreeSpaceTask task)
  {
    this.task = task;
  }

  final CacheScanner.FreeSpaceTask task;

  @Override
public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
    this.task.owner.clearing = false;
    this.task.latch.countDown();
  }
}
