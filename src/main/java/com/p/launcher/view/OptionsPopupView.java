/*
 * Shows a three-item floating menu at a touch point on the home screen: wallpaper, widgets and
 * settings. Each row carries its index as a tag, and a tap runs the long-click handler at that
 * index in mHandlers and then closes the menu. onWidgetsClicked checks the desktop-lock preference
 * before opening the widgets list. startSettings and startWallpaperPicker each start an activity.
 */
package com.p.launcher.view;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.AbstractFloatingView;
import com.p.launcher.Launcher;
import com.p.launcher.dragndrop.DragLayer;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.util.UIUtils;

/** The menu that a long press on the home screen opens: wallpapers, widgets, settings. */
public class OptionsPopupView extends AbstractFloatingView implements View.OnClickListener {
    private final View.OnLongClickListener[] mHandlers;

    private OptionsPopupView(Launcher launcher) {
        super(launcher);
        setOrientation(VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(16);
        setBackground(bg);
        int[] labels = {R.string.wallpaper_button_text, R.string.widget_button_text, R.string.settings_button_text};
        // This must stay in the same order as labels, because the row at index i runs
        // mHandlers[i].
        mHandlers = new View.OnLongClickListener[] {WallpaperPickerLongClickListener.INSTANCE,
                OptionsPopupView::onWidgetsClicked, SettingsLongClickListener.INSTANCE};
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(launcher);
            item.setText(labels[i]);
            item.setTextColor(0xFF212121);
            item.setTextSize(16);
            item.setPadding(48, 32, 48, 32);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the boxed index set when the rows were built. The handler's return value is
        // ignored, and the menu closes either way.
        mHandlers[(Integer) view.getTag()].onLongClick(view);
        close(false);
    }

    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        OptionsPopupView popup = new OptionsPopupView(launcher);
        DragLayer dragLayer = launcher.getDragLayer();
        popup.measure(0, 0);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(popup.getMeasuredWidth(), popup.getMeasuredHeight());
        lp.customPosition = true;
        // Keeps the menu inside the layer. With a 1080-wide layer, a 400-wide menu and x at 900,
        // min gives 680. A negative result, as when the menu is wider than the layer, becomes 0.
        lp.x = (int) Math.max(0, Math.min(x, dragLayer.getWidth() - lp.width));
        lp.y = (int) Math.max(0, Math.min(y, dragLayer.getHeight() - lp.height));
        dragLayer.addView(popup, lp);
    }

    public static boolean onWidgetsClicked(View view) {
        Launcher launcher = Launcher.getLauncher(view.getContext());
        // The lock preference defaults to false, so the widgets list opens unless the desktop was
        // locked.
        if (LauncherPrefs.getBooleanCustomDefault(launcher, "ui_desktop_lock_desktop", false)) {
            UIUtils.showDesktopLockDialog(launcher, launcher.isAlreadyOpenLockDialog); // a locked desktop takes no widget
        } else {
            launcher.showWidgets();
        }
        return true;
    }

    public static boolean startSettings(View view) {
        Launcher launcher = Launcher.getLauncher(view.getContext());
        launcher.startActivity(new Intent().setClassName(launcher, "com.p.launcher.setting.SettingsActivity"));
        return true;
    }

    public static boolean startWallpaperPicker(View view) {
        Launcher launcher = Launcher.getLauncher(view.getContext());
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        launcher.startActivity(Intent.createChooser(intent, launcher.getString(R.string.wallpaper_button_text)));
        return true;
    }
}
