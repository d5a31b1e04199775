package app.battery.ui;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts maps by their "group" item total, largest first; the difference is cast to int.
 */
class GroupComparator implements Comparator{
    GroupComparator(CacheMonitor cacheMonitor) {
    }

    public int compare(Object first, Object second) {
        Map map = (Map) first;
        return (int) (((CacheMonitor.GroupItem) ((Map) second).get("group")).total - ((CacheMonitor.GroupItem) map.get("group")).total);
    }
}
