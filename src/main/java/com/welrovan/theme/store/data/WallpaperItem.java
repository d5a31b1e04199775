package com.welrovan.theme.store.data;

import java.io.Serializable;

/** One wallpaper of the wallpaper store (url) or of the phone (localPath). */
public class WallpaperItem implements Serializable {
    public String url;
    public String localPath;
    public String categoryName;
    /** The category's id in the wallpaper config, 1..N. */
    public int categoryId;

    /**
     * Clears both addresses, leaving an item that can no longer be shown or set.
     */
    public void release() {
        url = null;
        localPath = null;
    }
}
