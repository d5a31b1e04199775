/*
 * Watches status-bar notifications and forwards badge-relevant changes to one registered listener,
 * using the worker thread for setting checks and the main thread for delivery. Posts, removals and
 * full refreshes arrive as message codes 1, 2 and 3 on the worker handler; its callback builds the
 * payload and re-sends the same code to the UI handler, whose callback passes it to the listener.
 * The connection flag, the last constructed instance and the listener are static, so static
 * callers can reach the running service. A full refresh runs when the listener connects and each
 * time a listener is registered while an instance exists.
 */
package com.p.launcher.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.p.launcher.setting.SettingsHelper;

import com.p.launcher.LauncherModel;
import com.p.launcher.Utilities;
import com.p.launcher.gesture.GestureActionUtil;
import com.p.launcher.popup.PopupDataProvider;
import com.p.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationListener extends NotificationListenerService {
    /**
     * Runs on the worker looper; cases 1 and 2 arrive with their payload already built, while case
     * 3 queries and filters the active notifications here before handing off.
     */
    private Handler.Callback mWorkerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Message uiMessage;
            switch (message.what) {
                case 1:
                case 2:
                    // Posted and removed payloads pass through unchanged; only the thread changes.
                    uiMessage = mUiHandler.obtainMessage(message.what, message.obj);
                    break;
                case 3: {
                    List<StatusBarNotification> notifications;
                    if (sIsConnected) {
                        try {
                            StatusBarNotification[] barNotifications = getActiveNotifications();
                            if (barNotifications != null) {
                                // Holds indices to drop; a set so an index that is both ongoing
                                // and unselected counts once in the capacity below.
                                Set<Integer> filteredNotification = new HashSet<>();
                                for (int i = 0; i < barNotifications.length; i++) {
                                    final boolean isOngoing = (barNotifications[i].getNotification().flags &
                                            Notification.FLAG_ONGOING_EVENT) != 0;
                                    if (isOngoing) {
                                        filteredNotification.add(i);
                                    }
                                }
                                String showBadgeApps = SettingsHelper.getShowBadgeApps(NotificationListener.this);
                                if (!showBadgeApps.equals("")) {
                                    // Drop notifications of apps that are not selected for badges
                                    for (int i = 0; i < barNotifications.length; i++) {
                                        if (barNotifications[i] != null && !showBadgeApps.contains(barNotifications[i].getPackageName()) &&
                                                !isCallPacakgeName(barNotifications[i].getPackageName(), showBadgeApps)) {
                                            filteredNotification.add(i);
                                        }
                                    }
                                    // Example: 4 notifications where index 1 is ongoing and index
                                    // 3 belongs to an unselected package gives capacity 4 - 2 = 2,
                                    // and the list keeps indices 0 and 2.
                                    notifications = new ArrayList<>(barNotifications.length - filteredNotification.size());
                                    for (int i = 0; i < barNotifications.length; i++) {
                                        if (!filteredNotification.contains(i)) {
                                            notifications.add(barNotifications[i]);
                                        }
                                    }
                                } else {
                                    // An empty badge-app setting sends null rather than an empty
                                    // list, so the receiver must accept null.
                                    notifications = null;
                                }
                            } else {
                                notifications = null;
                            }
                        } catch (Exception e) {
                            // A failed query or a disconnected listener yields an empty list, not
                            // null.
                            notifications = new ArrayList<>();
                        }
                    } else {
                        notifications = new ArrayList<>();
                    }
                    uiMessage = mUiHandler.obtainMessage(message.what, notifications);
                }
                break;
                default:
                    // Unknown codes return before uiMessage is assigned, so nothing is sent.
                    return true;
            }
            uiMessage.sendToTarget();
            return true;
        }
    };
    /**
     * Runs on the main looper; the registered listener is cast to PopupDataProvider, so any other
     * implementation fails here with a ClassCastException.
     */
    private Handler.Callback mUiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    // The listener may have been removed between the worker send and this
                    // delivery, hence the recheck.
                    if (sNotificationsChangedListener != null) {
                        final NotificationPostedMsg postedMsg = (NotificationPostedMsg) message.obj;
                        ((PopupDataProvider) sNotificationsChangedListener).onNotificationPosted(postedMsg.packageUserKey,
                                postedMsg.shouldBeFilteredOut);
                    }
                }
                break;
                case 2: {
                    if (sNotificationsChangedListener != null) {
                        final PackageUserKey removedNotification = (PackageUserKey) message.obj;
                        ((PopupDataProvider) sNotificationsChangedListener).onNotificationRemoved(removedNotification);
                    }
                }
                break;
                case 3:
                    if (sNotificationsChangedListener != null) {
                        ((PopupDataProvider) sNotificationsChangedListener).onNotificationFullRefresh((List<StatusBarNotification>) message.obj);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    private final Handler mWorkerHandler;
    private final Handler mUiHandler;

    /**
     * Set in onCreate before API 21 and in onListenerConnected from API 21; gates both
     * getInstanceIfConnected and the case 3 query.
     */
    private static boolean sIsConnected;
    /**
     * Assigned in the constructor and never cleared, so it can outlive a disconnect.
     */
    private static NotificationListener sNotificationListenerInstance;
    private static NotificationsChangedListener sNotificationsChangedListener;

    /**
     * Empty marker type; callbacks are reached only through the PopupDataProvider cast.
     */
    public interface NotificationsChangedListener {
    }

    public NotificationListener() {
        mWorkerHandler = new Handler(LauncherModel.getWorkerLooper(), mWorkerCallback);
        mUiHandler = new Handler(Looper.getMainLooper(), mUiCallback);
        sNotificationListenerInstance = this;
    }

    public static NotificationListener getInstanceIfConnected() {
        return sIsConnected ? sNotificationListenerInstance : null;
    }

    public static void removeNotificationsChangedListener() {
        sNotificationsChangedListener = null;
    }

    public static void setNotificationsChangedListener(NotificationsChangedListener listener) {
        sNotificationsChangedListener = listener;
        if (sNotificationListenerInstance != null) {
            // Asks the running instance to push the current notifications to the new listener;
            // without an instance nothing is sent until onListenerConnected.
            sNotificationListenerInstance.mWorkerHandler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * Returns true only for the telecom package when the configured call app's package appears in
     * the badge-app setting.
     */
    private boolean isCallPacakgeName(String pkg, String showBadgeApps) {
        if (!pkg.equals("com.android.server.telecom")) {
            return false;
        }
        String callApp = getCallAppPackageName();
        return callApp != null && showBadgeApps.contains(callApp);
    }

    private String getCallAppPackageName() {
        String strApp = SettingsHelper.getNotificationDockDefaultPhoneCom(this);
        // The first element is taken as the package only when at least two elements come back;
        // otherwise null.
        String[] info = GestureActionUtil.initStringData(strApp);
        if (info != null && info.length >= 2) {
            return info[0];
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onListenerConnected and onListenerDisconnected exist only from API 21, so older versions
        // tie the flag to service lifetime.
        if (Build.VERSION.SDK_INT < 21) {
            sIsConnected = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < 21) {
            sIsConnected = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sIsConnected = true;
        // Triggers an initial full refresh so the listener starts with the current set.
        mWorkerHandler.obtainMessage(3).sendToTarget();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        sIsConnected = false;
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }

        String showBadgeApps = SettingsHelper.getShowBadgeApps(NotificationListener.this);
        final String pkg = sbn.getPackageName();
        boolean shouldShowCallAppBadge = isCallPacakgeName(pkg, showBadgeApps);
        // The badge-app setting is matched with a substring test; an empty setting disables
        // posting entirely.
        if (!showBadgeApps.equals("") && (showBadgeApps.contains(pkg) || shouldShowCallAppBadge)) {
            // WhatsApp notifications without a category are ignored
            if (TextUtils.equals("com.whatsapp", pkg)) {
                // For this one package, a posted notification with no category is dropped; an
                // exception reading it is ignored and the post continues.
                if (Utilities.ATLEAST_LOLLIPOP) {
                    try {
                        String category = notification.category;
                        if (category == null) {
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            Message message;
            // A telecom notification is reported under the call app's package, with
            // shouldBeFilteredOut left false by the empty constructor.
            if (shouldShowCallAppBadge) {
                NotificationPostedMsg callAppMsg = new NotificationPostedMsg();
                callAppMsg.packageUserKey = new PackageUserKey(getCallAppPackageName());
                message = mWorkerHandler.obtainMessage(1, callAppMsg);
            } else {
                message = mWorkerHandler.obtainMessage(1,new NotificationPostedMsg(sbn));
            }
            message.sendToTarget();
        }
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        final Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }

        final String pkg = sbn.getPackageName();
        final String showBadgeApps = SettingsHelper.getShowBadgeApps(NotificationListener.this);
        // Unlike posting, removal does not check that the package is in the setting; any removal
        // is forwarded while the setting is non-empty.
        if (showBadgeApps.equals("")) {
            return;
        }

        Message msg;
        boolean shouldShowCallAppBadge = isCallPacakgeName(pkg, showBadgeApps);
        // Mirrors the posting path so a telecom removal clears the call app's key.
        if (shouldShowCallAppBadge) {
            msg = mWorkerHandler.obtainMessage(2, new PackageUserKey(getCallAppPackageName()));
        } else {
            msg = mWorkerHandler.obtainMessage(2, new PackageUserKey(sbn.getPackageName()));
        }
        msg.sendToTarget();
    }

    /**
     * Payload for code 1 pairing the package key with whether the notification should be filtered
     * out.
     */
    private class NotificationPostedMsg {

        PackageUserKey packageUserKey = null;
        boolean shouldBeFilteredOut = false;

        NotificationPostedMsg() {
        }

        NotificationPostedMsg(StatusBarNotification statusBarNotification) {
            packageUserKey = new PackageUserKey(statusBarNotification.getPackageName());
            // Ongoing notifications are flagged for filtering, matching the ongoing filter in the
            // full refresh.
            shouldBeFilteredOut = (statusBarNotification.getNotification().flags &
                    Notification.FLAG_ONGOING_EVENT) != 0;
        }

    }

}
