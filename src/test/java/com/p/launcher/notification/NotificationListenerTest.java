/*
 * Checks that the launcher draws a notification badge on an icon only when its app is listed in
 * the badge preference and holds an active notification. The listener is built as a Robolectric
 * service, and notifications are added through its shadow. Its callbacks are then called by hand:
 * onListenerConnected for the starting set, then onNotificationPosted and onNotificationRemoved
 * for later changes. Each callback is followed by an idle, so the icons are checked only after the
 * launcher has had a chance to redraw them.
 */
package com.p.launcher.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.p.launcher.BaseTest;
import com.p.launcher.BubbleTextView;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.setting.LauncherPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationListenerTest extends BaseTest {
    @Test
    public void iconsOfAppsWithNotificationsShowABadge() {
        // Maps is left out of this semicolon-separated list, so the notification it gets below
        // must not give it a badge, which is what the assertFalse on maps checks.
        LauncherPrefs.putString(RuntimeEnvironment.getApplication(), "pref_show_badge_apps", "com.example.mail;com.example.chat;");
        Launcher launcher = LauncherTest.startLauncher("Mail", "Chat", "Maps");
        BubbleTextView mail = (BubbleTextView) LauncherTest.findText(launcher.mWorkspace, "Mail");
        BubbleTextView chat = (BubbleTextView) LauncherTest.findText(launcher.mWorkspace, "Chat");
        BubbleTextView maps = (BubbleTextView) LauncherTest.findText(launcher.mWorkspace, "Maps");

        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Notification notification = new Notification.Builder(launcher, "c").build();
        shadowOf(listener).addActiveNotification("com.example.mail", 1, notification);
        shadowOf(listener).addActiveNotification("com.example.maps", 2, notification);
        // The first two notifications are added before the connect callback, so they arrive as the
        // listener's starting set, not as postings.
        listener.onListenerConnected();
        LauncherTest.idle();
        assertTrue(LauncherTest.badgeDrawn(mail));
        assertFalse(LauncherTest.badgeDrawn(maps));

        shadowOf(listener).addActiveNotification("com.example.chat", 3, notification);
        StatusBarNotification[] active = listener.getActiveNotifications();
        // The test relies on the chat notification, added last, being the last entry of the active
        // array.
        StatusBarNotification chatSbn = active[active.length - 1];
        listener.onNotificationPosted(chatSbn);
        LauncherTest.idle();
        assertTrue(LauncherTest.badgeDrawn(chat));
        // The notification is cancelled on the listener before the removal callback, so the active
        // notifications agree with the removal the callback reports.
        listener.cancelNotification(chatSbn.getKey());
        listener.onNotificationRemoved(chatSbn);
        LauncherTest.idle();
        assertFalse(LauncherTest.badgeDrawn(chat));
    }
}
