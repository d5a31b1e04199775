package com.welrovan.theme.store.data;

import java.io.Serializable;

/** A theme of the theme store, or an installed theme package. */
public class ThemeInfo implements Serializable {
    /** The theme's name; the key of a store theme. */
    public String name;
    /** The package of an installed (third-party) theme. */
    public String packageName;
    /** The folder a store theme is kept in; null for an installed package. */
    public String dirPath;
}
