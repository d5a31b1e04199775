package app.battery.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.scan.AppCacheInfo;
import app.cache.scan.CacheScanner;
import app.cache.scan.FileSizeHelper;

import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache clean-up: scans the installed apps' caches (CacheScanner), lists them with the total, and
 * frees them on request. Android 6 and later give apps no way to measure or free other apps'
 * caches, so there the scan finds none.
 */
public class CacheMonitor extends Fragment implements CacheScanner.CacheCallback, View.OnClickListener {
    /** Name of the last file deleted by FileSizeHelper. */
    public static String lastDeletedName;
    /** Total cache of the apps found in the current scan. */
    public static long totalCacheSize;
    /** Label of the last app with cache found. */
    public static String lastAppLabel;

    /** A group of the clean-up list and its total size. */
    public static class GroupItem {
        public long total;
    }

    private CacheScanner scanner;
    private TextView status;
    private Button clean;
    private ArrayAdapter<String> entries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cache_monitor, container, false);
        status = view.findViewById(R.id.cache_status);
        clean = view.findViewById(R.id.cache_clean);
        clean.setOnClickListener(this);
        entries = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.cache_list)).setAdapter(entries);
        // The total is static, so it is reset before each scan. Otherwise an earlier scan's sum
        // would carry over.
        totalCacheSize = 0;
        scanner = new CacheScanner(getActivity().getPackageManager(), getActivity());
        scanner.setListener(this);
        // The listener is set before the task starts, so no callback is missed.
        scanner.running = true;
        scanner.sizeTask.execute();
        return view;
    }

    public void onTaskStart(int count) {
        // Cleaning stays off until the scan finishes.
        status.setText(getString(R.string.cache_scanning, 0, count));
        clean.setEnabled(false);
    }

    public void onTaskUpdate(int done, int total) {
        status.setText(getString(R.string.cache_scanning, done, total));
    }

    public void onScanFinished(List<AppCacheInfo> found) {
        entries.clear();
        if (found != null) {
            // Largest cache first. This sorts the scanner's list in place.
            Collections.sort(found, (a, b) -> Long.compare(b.cacheSize, a.cacheSize));
            for (AppCacheInfo info : found) {
                entries.add(info.applicationName + "  " + info.getCacheSizeText());
            }
        }
        status.setText(getString(R.string.cache_found, FileSizeHelper.getInstance().formatSize(totalCacheSize)));
        // Cleaning is offered only when the scan found some cache. Where no cache can be measured,
        // the total stays 0 and the button stays off.
        clean.setEnabled(totalCacheSize > 0);
    }

    @Override
    public void onClick(View v) {
        // Frees the cache. onFreeSpaceChecked then reports the amount freed.
        scanner.clearing = true;
        scanner.checkFreeSpace(totalCacheSize);
    }

    public void onFreeSpaceChecked(long freed) {
        entries.clear();
        // After cleaning, the list and the total are emptied. The button stays off until a new
        // scan.
        totalCacheSize = 0;
        status.setText(getString(R.string.cache_cleaned, FileSizeHelper.getInstance().formatSize(freed)));
        clean.setEnabled(false);
    }
}
