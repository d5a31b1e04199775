package app.battery.model;

import android.graphics.drawable.Drawable;

/** An app the cooler lists; a higher score is listed first. */
public class AppEntry {
    public String label;
    public Drawable icon;
    /**
     * The package whose background processes the cooler ends.
     */
    public String packageName;
    public int score;
}
