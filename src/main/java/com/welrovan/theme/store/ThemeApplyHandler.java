/*
 * The no-argument Handler constructor binds it to the looper of the thread that creates it.
 * handleMessage passes every message on to the base class, so a message posted here causes no
 * action of its own.
 */
package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Message;

class ThemeApplyHandler extends Handler {
    final ThemeApplyActivity activity;

    ThemeApplyHandler(ThemeApplyActivity activity) {
        super(); 
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
