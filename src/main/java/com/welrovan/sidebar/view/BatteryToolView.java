/*
 * Shows the battery charge as a percentage. The first refresh subscribes to the sticky
 * battery-changed broadcast so later changes update the text, later refreshes only reread the
 * sticky intent, and pause unsubscribes; the listening flag keeps register and unregister paired.
 */
package com.welrovan.sidebar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.plauncher.R;

/** The battery card's tool: the battery level, followed live until paused. */
public class BatteryToolView extends TextView {
    /**
     * True from the subscribing refresh until the next pause, so the receiver is never registered
     * twice or unregistered when not registered.
     */
    private boolean listening;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent);
        }
    };

    public BatteryToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (!listening) {
            listening = true;
            // registerReceiver returns the current sticky battery intent at once, so the text
            // fills without waiting for a change.
            show(getContext().registerReceiver(receiver, filter));
        } else {
            // A null receiver only reads the sticky intent, without subscribing again.
            show(getContext().registerReceiver(null, filter));
        }
    }

    public void pause() {
        if (listening) {
            listening = false;
            getContext().unregisterReceiver(receiver);
        }
    }

    private void show(Intent status) {
        if (status == null) {
            return;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 of scale 50 gives 90%; a non-positive scale shows 0 instead of dividing by
        // zero.
        setText(getContext().getString(R.string.battery_level, scale > 0 ? level * 100 / scale : 0));
    }
}
