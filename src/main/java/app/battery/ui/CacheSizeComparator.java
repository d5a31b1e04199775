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

    public int compare(Object first, Object second) {
        long secondTotal = 0;
        long firstTotal = 0;
        for (Map map : (List<Map>) first) {
            firstTotal += ((ItemData) map.get("otherCache")).getStorageItem().getSize();
        }
        for (Map map : (List<Map>) second) {
            secondTotal += ((ItemData) map.get("otherCache")).getStorageItem().getSize();
        }
        // Arguments are swapped on purpose: the second list's sum comes first, so the order is
        // descending.
        return Long.compare(secondTotal, firstTotal);
    }
}
