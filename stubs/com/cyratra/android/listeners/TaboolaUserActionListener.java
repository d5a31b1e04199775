package com.cyratra.android.listeners;

/**
 * Stand-in for the content-widget SDK's user-action listener (see TaboolaWidget):
 * onUserAction(action, data) reports what the user did in the feed.
 */
public abstract class TaboolaUserActionListener {
    public abstract void onUserAction(int action, String data);
}
