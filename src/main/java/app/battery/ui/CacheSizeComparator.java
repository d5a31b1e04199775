package app.battery.ui;

import app.battery.cache.ItemData;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders lists of maps by the summed size of each "otherCache" item, larger total first.
 */
class CacheSizeComparator implements Comparator {
    CacheSizeComparator(CacheMonitor cacheMonitor) {
    }

    public int compare(Object obj, Object obj2) {
        long j = 0;
        long j2 = 0;
        for (Map map : (List<Map>) obj) {
            j2 += ((ItemData) map.get("otherCache")).getStorageItem().getSize();
        }
        for (Map map2 : (List<Map>) obj2) {
            j += ((ItemData) map2.get("otherCache")).getStorageItem().getSize();
        }
        // Arguments are swapped on purpose: j holds the second list's sum, so the order is
        // descending.
        return Long.compare(j, j2);
    }
}
