package com.example.search;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Takes the time the page opened, which the news list measures its ages from, and tells the page. */
class SearchTask {
    private final Handler handler;
    private String time;

    SearchTask(Handler handler) {
        this.handler = handler;
    }

    void execute() {
        // The pattern matches the one NewsAdapter parses. The time stays null until execute runs.
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The time is set before the message is sent, so the handler can read getTime().
        handler.sendEmptyMessage(0);
    }

    String getTime() {
        return time;
    }
}
