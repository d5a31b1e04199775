package com.welrovan.theme.store.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A theme of the theme store, or an installed theme package. */
public class ThemeInfo implements Serializable {
    /** The theme's name; the key of a store theme. */
    public String name;
    /** The package of an installed (third-party) theme. */
    public String packageName;
    /** The folder a store theme is kept in; null for an installed package. */
    public String dirPath;
    /** A store or built-in theme, as opposed to an installed theme package. */
    public boolean online;
    public boolean installed;
    public boolean selected;
    public boolean applied;
    public boolean applying;
    public boolean liked;
    public int themeId;
    /** The like count the store gives (the count of a store theme). */
    public int likeNum;
    /** The like count of an installed theme; a negative one is not shown. */
    public int localLikeNum;
    public int position;
    public int sortOrder;
    public int newHotTag;
    public int downloadState;
    public double zipSize;
    public long lastModified;
    public String zipUrl;
    /** The address of the grid picture (previews[0]). */
    public String previewUrl;
    /** A grid picture kept as a local file. */
    public String previewPath;
    public String categoryName;
    /** Picture addresses: [0] the grid picture, [1..3] the screenshots. */
    public List<String> previews = new ArrayList<>();
    public List<String> categoryNames = new ArrayList<>();

    /** Lets go of the lists once the theme is no longer shown. */
    public void release() {
        // Clears in place, so anything holding these same lists sees them empty too.
        previews.clear();
        categoryNames.clear();
    }
}
