package com.p.launcher.view;

import android.view.View;

public final class WallpaperPickerLongClickListener implements View.OnLongClickListener {
    /**
     * Stateless, so one shared instance serves every view.
     */
    public static final WallpaperPickerLongClickListener INSTANCE = new WallpaperPickerLongClickListener();

    private WallpaperPickerLongClickListener() {}

    /** Invoked when a view is long-clicked. Returns true if the callback consumed the long click. */
    @Override
    public final boolean onLongClick(final View view) {
        OptionsPopupView.startWallpaperPicker(view);
        // Returning true consumes the long click, so no other long-press handling runs.
        return true;
    }
}
