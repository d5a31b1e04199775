package app.battery.model;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

/** The cooler's scanning picture, shown up to its level (0-10000). */
public class ScanningDrawable extends ClipDrawable {
    /**
     * Gravity and orientation pick the side the picture is revealed from as its level grows.
     */
    public ScanningDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
    }
}
