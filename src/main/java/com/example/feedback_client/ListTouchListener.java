/*
 * Marks every loaded chat message as read whenever the message list is touched, then redraws the
 * list so server messages lose their unread styling.
 */
package com.example.feedback_client;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    ListTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for(int i = 0; i< activity.chatMessages.size(); i++) {
            activity.chatMessages.get(i).read = true;
        }
        activity.messageAdapter.notifyDataSetChanged();//刷新列表
        MainActivity.listTouched = true;
        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false;
    }
}
