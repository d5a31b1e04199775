/*
 * Builds the open-folder view in code: an editable name field above a grid with one icon view per
 * entry of contents. The settings decide the look. The Galaxy Note style uses a fixed near-opaque
 * white panel and four columns; otherwise the panel colour comes from a preference and the grid
 * has three columns. One text colour, chosen from the panel's luminance, is used for the header
 * and every label. doneEditingFolderName writes a changed name to the folder's row and reloads the
 * launcher.
 */
package com.p.launcher.folder;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.p.launcher.setting.SettingsHelper;

import com.welrovan.plauncher.R;
import com.p.launcher.AppInfo;
import com.p.launcher.BubbleTextView;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.setting.LauncherPrefs;

import java.util.List;

/** An open folder: its name (editable) over a grid of its apps. */
public class Folder extends LinearLayout {
    private final Launcher mLauncher;
    private final AppInfo mInfo;
    private final EditText mHeader;

    public Folder(Launcher launcher, AppInfo info, List<AppInfo> contents) {
        super(launcher);
        mLauncher = launcher;
        mInfo = info;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The desktop settings' folder style: the Galaxy Note style is white with four columns, the
        // default style takes the folder background colour.
        boolean noteStyle = "folder_galaxy_note_style".equals(SettingsHelper.getString(launcher, "ui_folder_style", R.string.folder_default_style));
        GradientDrawable bg = new GradientDrawable();
        // The preference falls back to opaque white when it is unset.
        int panel = noteStyle ? 0xEEFFFFFF : LauncherPrefs.getIntCustomDefault(launcher, "pref_folder_background_color", 0xFFFFFFFF);
        bg.setColor(panel);
        // Dark text on a light panel, white on a dark one (0.2: where both read about alike).
        int text = ColorUtils.calculateLuminance(panel) > 0.2 ? 0xFF212121 : Color.WHITE;
        // The radius and padding are raw pixels, not density-scaled.
        bg.setCornerRadius(24);
        setBackground(bg);
        setPadding(24, 24, 24, 24);
        mHeader = new EditText(launcher);
        mHeader.setText(info.title);
        mHeader.setSingleLine();
        mHeader.setTextColor(text);
        addView(mHeader);
        GridLayout grid = new GridLayout(launcher);
        grid.setColumnCount(noteStyle ? 4 : 3);
        for (AppInfo app : contents) {
            BubbleTextView icon = new BubbleTextView(launcher);
            icon.setTextColor(text);
            icon.setShadowLayer(0, 0, 0, 0);
            icon.applyFromApplicationInfo(app);
            // Taps go to the launcher's click handler, which receives the icon view.
            icon.setOnClickListener(launcher);
            grid.addView(icon);
        }
        addView(grid);
    }

    public View getHeader() {
        return mHeader;
    }

    /** Keeps the edited name in the folder's row. */
    public void doneEditingFolderName(boolean commit) {
        String name = mHeader.getText().toString();
        // Nothing is written when commit is false or the name is unchanged. A null title compares
        // as an empty name.
        if (commit && !name.contentEquals(mInfo.title == null ? "" : mInfo.title)) {
            mInfo.title = name;
            ContentValues values = new ContentValues();
            values.put(Favorites.TITLE, name);
            // Only the row whose _ID matches the folder's id is updated.
            mLauncher.getContentResolver().update(Favorites.CONTENT_URI, values, Favorites._ID + "=?",
                    new String[] {String.valueOf(mInfo.id)});
            // The launcher reloads so its views pick up the stored title.
            mLauncher.reload();
        }
    }
}
