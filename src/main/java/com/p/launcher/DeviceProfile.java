/*
 * Reads the display metrics and orientation once, in the constructor, into final pixel sizes; a
 * new configuration needs a new instance, which InvariantDeviceProfile.getDeviceProfile builds.
 * The static helpers divide a length evenly into grid cells.
 */
package com.p.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Sizes of the screen, the workspace and its icons for the current configuration. */
public class DeviceProfile {
    public final int widthPx;
    public final int heightPx;
    public final int availableWidthPx;
    public final int availableHeightPx;
    public final boolean isLandscape;
    public final int iconSizePx;
    public final int workspacePaddingPx;

    public DeviceProfile(Context context, InvariantDeviceProfile idp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        workspacePaddingPx = Utilities.pxFromDp(8, dm);
        availableWidthPx = widthPx;
        // The usable height is the display height minus 48 dp; the usable width is the full
        // display width.
        availableHeightPx = heightPx - Utilities.pxFromDp(48, dm);
        iconSizePx = Utilities.pxFromDp(48, dm);
    }

    public Point getTotalWorkspacePadding() {
        return new Point(2 * workspacePaddingPx, 2 * workspacePaddingPx);
    }

    public static int calculateCellWidth(int width, int countX) {
        // Integer division that drops the remainder: 1000 px over 3 columns gives 333. A count of
        // 0 throws ArithmeticException.
        return width / countX;
    }

    public static int calculateCellHeight(int height, int countY) {
        return height / countY;
    }
}
