package com.welrovan.theme.store.util;

public class StartupHelper {
    public static void prepare() {
        FileUtils2.init();
    }
}
