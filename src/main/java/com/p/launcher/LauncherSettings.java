/*
 * Holds the constants that name the provider's tables, columns and content URIs, plus the int
 * codes stored in the container and itemType columns, so callers and LauncherProvider agree on one
 * schema.
 */
package com.p.launcher;

import android.net.Uri;

import com.p.launcher.config.ProviderConfig;

/** Names of the launcher provider's tables and columns. */
public class LauncherSettings {
    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        /**
         * The last segment is the table name that LauncherProvider reads from each URI; the
         * authority comes from ProviderConfig.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderConfig.AUTHORITY + "/" + TABLE_NAME);

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        /**
         * Values of the container column; the favorites table's default container equals
         * CONTAINER_DESKTOP.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_FOLDER = 2;
        /**
         * The itemType of the search bar row seeded when the database is created.
         */
        public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    }

    public static final class Settings {
        /**
         * The settings writes made through call() notify this URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + ProviderConfig.AUTHORITY + "/settings");
        /**
         * Method name for ContentProvider.call; the two EXTRA keys below name its Bundle entries
         * and are also stored as the settings rows' keys.
         */
        public static final String METHOD_SET_EXTRACTED_COLORS_AND_WALLPAPER_ID = "set_extracted_colors_and_wallpaper_id_setting";
        public static final String EXTRA_WALLPAPER_ID = "extra_wallpaperId";
        public static final String EXTRA_EXTRACTED_COLORS = "extra_extractedColors";
    }
}
