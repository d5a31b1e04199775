/*
 * Keeps a set of package keys that currently earn a badge and asks the launcher to redraw badges
 * whenever that set may have changed. Posts add a key unless filtered out. Removals drop a key
 * only once the listener shows no non-ongoing notification left for that package. A full refresh
 * rebuilds the set from scratch, and hasNotifications answers icon queries against the same set.
 */
package com.p.launcher.popup;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.p.launcher.Launcher;
import com.p.launcher.notification.NotificationListener;
import com.p.launcher.util.PackageUserKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which apps have notifications, as NotificationListener reports them, and has the
 * launcher's icons of those apps show a badge.
 */
public class PopupDataProvider implements NotificationListener.NotificationsChangedListener {
    private final Launcher mLauncher;
    private final Set<PackageUserKey> mPackagesWithNotifications = new HashSet<>();

    public PopupDataProvider(Launcher launcher) {
        mLauncher = launcher;
    }

    public void onNotificationPosted(PackageUserKey postedPackageUserKey, boolean shouldBeFilteredOut) {
        // Set.add returns false for a key already present, so a second notification from the same
        // app leaves the set alone and triggers no extra redraw.
        if (!shouldBeFilteredOut && mPackagesWithNotifications.add(postedPackageUserKey)) {
            mLauncher.updateIconBadges();
        }
    }

    public void onNotificationRemoved(PackageUserKey removedPackageUserKey) {
        // When the listener is not connected there is nothing to check against, so the key is
        // dropped directly below.
        NotificationListener listener = NotificationListener.getInstanceIfConnected();
        if (listener != null) {
            for (StatusBarNotification sbn : listener.getActiveNotifications()) {
                // An ongoing notification (FLAG_ONGOING_EVENT set) does not count, so an app left
                // with only ongoing ones loses its badge.
                if (removedPackageUserKey.equals(new PackageUserKey(sbn.getPackageName()))
                        && (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    return; // the app still has a notification
                }
            }
        }
        if (mPackagesWithNotifications.remove(removedPackageUserKey)) {
            mLauncher.updateIconBadges();
        }
    }

    /** A null list (badges turned off) clears every badge. */
    public void onNotificationFullRefresh(List<StatusBarNotification> activeNotifications) {
        // Clearing first makes packages absent from the new list lose their badge; the redraw
        // below runs even if the set ends up unchanged.
        mPackagesWithNotifications.clear();
        if (activeNotifications != null) {
            for (StatusBarNotification sbn : activeNotifications) {
                mPackagesWithNotifications.add(new PackageUserKey(sbn.getPackageName()));
            }
        }
        mLauncher.updateIconBadges();
    }

    public boolean hasNotifications(String packageName) {
        // The key is built from the package name alone, as the keys built in onNotificationRemoved
        // and onNotificationFullRefresh are.
        return mPackagesWithNotifications.contains(new PackageUserKey(packageName));
    }
}
