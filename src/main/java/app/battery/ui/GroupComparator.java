package app.battery.ui;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts maps by their "group" item total, largest first; the difference is cast to int.
 */
class GroupComparator implements Comparator{
    GroupComparator(CacheMonitor cacheMonitor) {
    }

    public int compare(Object obj, Object obj2) {
        Map map = (Map) obj;
        return (int) (((CacheMonitor.GroupItem) ((Map) obj2).get("group")).total - ((CacheMonitor.GroupItem) map.get("group")).total);
    }
}
