/*
 * Builds the cooler's fallback app list on a worker thread. It takes package names from
 * CoolerUtil.getTopPackages and resolves each one through the PackageManager into an AppEntry
 * holding a label, an icon and a package name. Each entry is appended to the fragment's shared
 * topApps list. It then posts message 1 to the fragment's CoolerHandler, which shows topApps or
 * the result page.
 */
package app.battery.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import app.battery.model.AppEntry;

import com.battery.util.CoolerUtil;

import java.util.List;

class AppScanTask implements Runnable {
    final CoolerFragment fragment;
    AppScanTask(CoolerFragment coolerFragment) {
        this.fragment = coolerFragment;
    }

    @Override
    public void run() {
        List topList = CoolerUtil.getTopPackages(fragment.activity);
        PackageManager packageManager = fragment.activity.getPackageManager();
        // The i <= 3 bound caps the scan at four names (indexes 0 to 3), so six returned packages
        // still give at most four entries.
        for (int i = 0; i < topList.size() && i <= 3; i++) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo((String) topList.get(i), 0);
                AppEntry appEntry = new AppEntry();
                appEntry.label = (String) applicationInfo.loadLabel(packageManager);
                appEntry.icon = applicationInfo.loadIcon(packageManager);
                appEntry.packageName = applicationInfo.packageName;
                fragment.topApps.add(appEntry);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Message message = fragment.handler.obtainMessage();
        // what = 1 selects the handler's topApps branch, and the 3300 ms delay keeps the scanning
        // view up that long before the handler swaps it out.
        message.what = 1;
        fragment.handler.sendMessageDelayed(message, 3300);
    }
}
