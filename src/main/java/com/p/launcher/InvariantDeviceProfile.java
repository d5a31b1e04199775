/*
 * Parses the grid setting once, at construction, into a row count and a column count that default
 * to 5 by 4.
 */
package com.p.launcher;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;

/** The workspace grid, read from the settings (ui_desktop_grid_layout, "rows x columns"). */
public class InvariantDeviceProfile {
    public int numRows = 5;
    public int numColumns = 4;

    public InvariantDeviceProfile(Context context) {
        String grid = LauncherPrefs.getStringCustomDefault(context, "ui_desktop_grid_layout", "5x4");
        String[] parts = grid.split("x");
        // "6x5" gives 6 rows and 5 columns. A value that does not split into exactly two parts
        // keeps 5 by 4, and a part that is not a number throws NumberFormatException.
        if (parts.length == 2) {
            numRows = Integer.parseInt(parts[0].trim());
            numColumns = Integer.parseInt(parts[1].trim());
        }
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
