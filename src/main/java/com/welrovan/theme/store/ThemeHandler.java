package com.welrovan.theme.store;

import android.os.Handler;

/** Runs the Mine page's delayed theme switches on the main thread. */
class ThemeHandler extends Handler {
    final MineThemeView view;

    ThemeHandler(MineThemeView view) {
        // Handler() binds to the looper of the creating thread, so it must be built on the main
        // thread.
        super();
        this.view = view;
    }
}
