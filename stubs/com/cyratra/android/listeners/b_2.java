package com.cyratra.android.listeners;

/**
 * Stand-in for the content-widget SDK's user-action listener, under the name the app's code uses
 * (see TaboolaWidget): a(action, data) reports what the user did in the feed.
 */
public abstract class b_2 {
    public abstract void a(int action, String data);
}
