/*
 * Supplies the CPU cooler with its data and actions. getTopPackages ranks user-installed apps by
 * last use, taken from the past day's usage stats. When that yields nothing, it falls back to
 * every installed user app. cleanApps ends the chosen apps' background processes. recordTime and
 * getFlag together form a cooldown stored in MMKV. readTemperature reads the CPU sensor, and
 * startReveal cross-fades two views before an optional animator.
 */
package com.battery.util;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import app.battery.model.AppEntry;

import com.battery.battery.BatteryStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The CPU cooler's helpers: apps to cool, ending them, the CPU temperature, the reveal. */
public class CoolerUtil {
    private static final String CPU_TEMPERATURE = "/sys/class/thermal/thermal_zone0/temp";

    /**
     * The user's apps, most recently used first when usage access is granted, without this app.
     */
    public static List<String> getTopPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> top = new ArrayList<>();
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // This is null when there is no usage service. Without usage access, the query returns an
        // empty list, which leads to the fallback below.
        List<UsageStats> stats = usage == null ? null
                : usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - TimeUnit.DAYS.toMillis(1), now);
        if (stats != null) {
            // Sorted by newest last use, so the result runs from most recent to least recent. A
            // package seen again keeps its first, most recent place, because addUserApp skips
            // packages already in the list.
            Collections.sort(stats, (a, b) -> Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed()));
            for (UsageStats stat : stats) {
                try {
                    addUserApp(context, pm.getApplicationInfo(stat.getPackageName(), 0), top);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty list means no usable usage data, so every installed user app is taken in the
        // package manager's order.
        if (top.isEmpty()) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                addUserApp(context, app, top);
            }
        }
        return top;
    }

    private static void addUserApp(Context context, ApplicationInfo app, List<String> top) {
        // Skips system apps, this app itself and packages already added, so each package appears
        // once.
        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())
                && !top.contains(app.packageName)) {
            top.add(app.packageName);
        }
    }

    /** Ends the apps' background processes. */
    public static void cleanApps(Context context, List<AppEntry> apps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppEntry app : apps) {
            am.killBackgroundProcesses(app.packageName);
        }
    }

    public static void recordTime(Context context, String key) {
        BatteryStore.getStore().putLong(key, System.currentTimeMillis());
    }

    /** False while the time recorded under the key is less than the minutes ago. */
    public static boolean getFlag(Context context, String key, int minutes) {
        // A missing key reads as 0, so the flag is true until the first recordTime. For example, a
        // time recorded 10 minutes ago with minutes = 30 gives 10 < 30, so the result is false.
        return System.currentTimeMillis() - BatteryStore.getStore().getLong(key, 0) >= TimeUnit.MINUTES.toMillis(minutes);
    }

    /** The CPU temperature in degrees Celsius, 0 when it cannot be read. */
    public static int readTemperature() {
        // A missing file, an empty file (readLine returns null) or non-numeric text all end in the
        // catch and return 0.
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_TEMPERATURE))) {
            int value = Integer.parseInt(reader.readLine().trim());
            // Sensors report either degrees or millidegrees: 45000 becomes 45, while 45 stays 45.
            return value > 1000 ? value / 1000 : value;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Fades the one view in and the other out, then starts the animator if any. */
    public static void startReveal(View show, final View hide, final Animator thenRun) {
        show.animate().alpha(1f).setDuration(300).start();
        hide.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The hidden view leaves the layout only after its fade ends, and only then does
                // the follow-up animator run.
                hide.setVisibility(View.GONE);
                if (thenRun != null) {
                    thenRun.start();
                }
            }
        }).start();
    }
}
