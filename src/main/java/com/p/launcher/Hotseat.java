package com.p.launcher;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welrovan.plauncher.R;
import com.p.launcher.LauncherSettings.Settings;
import com.p.launcher.dynamicui.ExtractedColors;
import com.p.launcher.setting.LauncherPrefs;

/** The dock under the home screen's pages: one row of icons on the dock background. */
public class Hotseat extends FrameLayout {
    private CellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /** Empties the dock for a new bind, with the grid's columns and the dock background and search settings. */
    void reset(InvariantDeviceProfile idp) {
        // Drops the old grid and any search bar before building new ones, so repeated resets do
        // not stack views.
        removeAllViews();
        mContent = new CellLayout(getContext(), idp.numColumns, 1);
        addView(mContent);
        // The dock settings' search bar goes under the icons; the dock grows to hold it.
        boolean search = LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_hotseat_search",
                getResources().getBoolean(R.bool.show_hotseat_search));
        // mContent was added without params, so it holds FrameLayout params and the cast below
        // holds. The margin keeps the icons above the bar.
        int bar = search ? Utilities.pxFromDp(48, getResources().getDisplayMetrics()) : 0;
        ((LayoutParams) mContent.getLayoutParams()).bottomMargin = bar;
        if (search) {
            addView(inflate(getContext(), R.layout.app_custom_search_widget, null),
                    new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
        }
        // Example: a hotseat_height of 300 px plus a bar of 144 px at density 3 gives 444 px. The
        // dock must already have layout params when reset runs.
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.hotseat_height) + bar;
        GradientDrawable background = new GradientDrawable();
        // White at alpha 0x40, used until extracted colours are stored.
        background.setColor(0x40FFFFFF);
        // Once ColorExtractionService has stored the wallpaper's colours, the dock takes its colour.
        try (Cursor c = getContext().getContentResolver().query(Settings.CONTENT_URI, null, "key=?",
                new String[] {Settings.EXTRA_EXTRACTED_COLORS}, null)) {
            // A null cursor is allowed; try-with-resources skips closing it and the default colour
            // stays.
            if (c != null && c.moveToFirst()) {
                // The stored value is a comma-separated list of colour ints, and HOTSEAT_INDEX
                // picks the dock's entry.
                background.setColor(Integer.parseInt(c.getString(c.getColumnIndexOrThrow("value"))
                        .split(",")[ExtractedColors.HOTSEAT_INDEX]));
            }
        }
        // 24 is in pixels, not dp.
        background.setCornerRadius(24);
        // The background is built either way but set only when the setting is on, which it is by
        // default.
        setBackground(LauncherPrefs.getBooleanCustomDefault(getContext(), "ui_dock_background_enable", true)
                ? background : null);
    }
}
