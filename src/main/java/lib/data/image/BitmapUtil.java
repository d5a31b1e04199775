package lib.data.image;

import android.graphics.Bitmap;

public class BitmapUtil {
    /** The picture stored in the file, or null when there is none. */
    public static Bitmap getBitmap(String path) {
        // The full name separates this class from the class of the same name in app.icon.
        return app.icon.BitmapUtil.decodeFile(path);
    }
}
