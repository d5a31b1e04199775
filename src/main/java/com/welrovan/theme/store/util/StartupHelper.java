/*
 * Startup step that makes sure the theme folder exists, through ThemeFileUtils.init.
 */
package com.welrovan.theme.store.util;

public class StartupHelper {
    public static void prepare() {
        ThemeFileUtils.init();
    }
}
