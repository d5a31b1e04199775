/*
 * Keeps at most one overlay view in the window manager: show adds it, hide removes it, and the two
 * colour setters recolour it in place. The single instance holds the application context, so every
 * screen works on the same overlay state. enable and refresh follow the protection setting. start
 * runs the timing check, which reposts itself every minute on the main looper while timing mode
 * and the timing setting are both on. Intensity and brightness start from the stored preferences.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.sidebar.ProtectionPrefs;

import java.util.Calendar;

/**
 * The eye-protection filter: a full-screen window over other apps that lets touches through,
 * tinted warm by the colour intensity and dimmed by the brightness. One instance drives it for
 * the sidebar tool and the settings screen. In timing mode it is shown inside the start..end
 * window of the settings, checked once a minute.
 */
public class ProtectionOverlayController {
    /**
     * One minute, the resolution of the start and end times.
     */
    private static final long TIMING_CHECK_INTERVAL = 60 * 1000L;
    private static ProtectionOverlayController instance;

    /**
     * Must be true before start is called, or the first check returns without scheduling another.
     */
    public boolean timingMode;
    private final Context context;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View overlay;
    private int colorIntensity;
    private float brightness;

    private final Runnable timingCheck = new Runnable() {
        @Override
        public void run() {
            // Either flag being off ends the loop, since the repost below is skipped; start must
            // be called again to restart it.
            if (!timingMode || !ProtectionPrefs.isTimingEnabled(context)) {
                return;
            }
            if (isInWindow()) {
                show();
            } else if (!ProtectionPrefs.isProtectionEnabled(context)) {
                hide();
            }
            handler.postDelayed(this, TIMING_CHECK_INTERVAL);
        }
    };

    private ProtectionOverlayController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        colorIntensity = ProtectionPrefs.getColorIntensity(context);
        brightness = ProtectionPrefs.getBrightness(context);
    }

    public static ProtectionOverlayController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the static instance does not hold an activity.
            instance = new ProtectionOverlayController(context.getApplicationContext());
        }
        return instance;
    }

    public static ProtectionOverlayController create(Context context) {
        return getInstance(context);
    }

    public void show() {
        // A second show keeps the existing window and its colour.
        if (overlay != null) {
            return;
        }
        View view = new View(context);
        view.setBackgroundColor(filterColor());
        // From API 26 windows over other apps need the application-overlay type; older versions
        // use the system-alert type.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not touchable and not focusable, so touches and keys reach the apps beneath; the layout
        // flags let the window extend over the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, lp);
            // Set only after addView succeeds, so a failed add leaves overlay null and a later
            // show tries again.
            overlay = view;
        } catch (WindowManager.BadTokenException | SecurityException e) {
            // no permission to draw over other apps
            e.printStackTrace();
        }
    }

    public void hide() {
        if (overlay != null) {
            // Clearing the field lets the next show build a fresh view.
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    /** Shows the filter when the settings say it is on. */
    public void enable() {
        if (ProtectionPrefs.isProtectionEnabled(context)) {
            show();
        }
    }

    /** Brings the filter in line with the settings. */
    public void refresh() {
        if (ProtectionPrefs.isProtectionEnabled(context)) {
            show();
        } else {
            hide();
        }
    }

    /** Starts the timing checks (in timing mode). */
    public void start() {
        // Drops a pending check, so calling start twice does not run two loops.
        handler.removeCallbacks(timingCheck);
        timingCheck.run();
    }

    public void setColorIntensity(int intensity) {
        colorIntensity = intensity;
        updateColor();
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        updateColor();
    }

    private void updateColor() {
        if (overlay != null) {
            overlay.setBackgroundColor(filterColor());
        }
    }

    /** A warm filter of the intensity's opacity over a black layer of (1 - brightness). */
    private int filterColor() {
        // Intensity 0..255 becomes 0..1 opacity of the warm colour.
        float filter = colorIntensity / 255f;
        float dim = 1f - brightness;
        // The warm layer over the black dim layer: intensity 102 (0.4) and brightness 0.5 give
        // alpha 0.4 + 0.5 × 0.6 = 0.7.
        float alpha = filter + dim * (1f - filter);
        // Intensity 0 with brightness 1 gives alpha 0, so nothing is drawn and nothing is divided
        // by zero.
        if (alpha <= 0f) {
            return Color.TRANSPARENT;
        }
        // Channels are divided by alpha so the warm part keeps its share once blended: with the
        // numbers above, alpha is 178 and red 255 × 0.4 / 0.7 ≈ 145. At intensity 0 all channels
        // are 0, which leaves a plain black dim.
        return Color.argb((int) (alpha * 255), (int) (255 * filter / alpha), (int) (180 * filter / alpha),
                (int) (60 * filter / alpha));
    }

    private boolean isInWindow() {
        int start = minutes(ProtectionPrefs.getStartTime(context));
        int end = minutes(ProtectionPrefs.getEndTime(context));
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Start before end is a same-day window (22:00..23:00 holds 22:30). Start after end wraps
        // past midnight (22:00..06:00 holds 23:00 and 05:00). Equal times hold nothing, and the
        // end minute is never inside.
        return start < end ? current >= start && current < end : start > end && (current >= start || current < end);
    }

    private static int minutes(String time) {
        String[] split = time.split(":");
        // Minutes since midnight from hour and minute around the colon: "07:30" gives 450.
        return Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
    }
}
