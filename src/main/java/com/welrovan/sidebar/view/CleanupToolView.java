/*
 * Shows the share of RAM in use, as text and as the ring of the enclosing card, and kills other
 * packages' background processes on a tap. The refresher rereads memory and reposts itself on the
 * view's queue every REFRESH_INTERVAL milliseconds; resume starts that loop and pause stops it. A
 * tap refreshes straight after killing, so the new figure shows at once.
 */
package com.welrovan.sidebar.view;

import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.p.ad.ClearAdCircle;
import com.welrovan.plauncher.R;

import java.util.List;

/**
 * The memory-clean card's tool: shows how much memory is in use (refreshed every few seconds
 * while the sidebar is shown) and, on a tap, ends the other apps' background processes.
 */
public class CleanupToolView extends TextView implements View.OnClickListener {
    private static final long REFRESH_INTERVAL = 3000;
    private final ActivityManager activityManager;
    /**
     * Reposts itself, so one run keeps going until removeCallbacks in pause or resume.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public CleanupToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        setOnClickListener(this);
    }

    public void refresh() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Total minus available, as a percent: 4,000 MB total with 1,000 MB free gives 75. The
        // multiply is done on longs before dividing, and a zero total gives 0.
        int used = info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
        setText(getContext().getString(R.string.memory_used, used));
        // the card's ring shows the same share (360 degrees are 100%)
        ((ClearAdCircle) ((View) getParent()).findViewById(R.id.clean_circle)).setProgress((float) Math.ceil(used * 3.6));
    }

    public void resume() {
        // Drops any pending run first, so repeated resumes never start a second loop.
        removeCallbacks(refresher);
        refresher.run();
    }

    public void pause() {
        removeCallbacks(refresher);
    }

    @Override
    public void onClick(View v) {
        String own = getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Uses the process name when the process has no package list.
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                for (String pkg : packages) {
                    // Skips the launcher's own package, so the tap never ends this app's process.
                    if (pkg != null && !pkg.equals(own)) {
                        activityManager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        refresh();
    }
}
