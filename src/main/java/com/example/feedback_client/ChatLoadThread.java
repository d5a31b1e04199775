/*
 * Reads the saved chat text from CHATDATA.txt in the product's feedback directory on a background
 * thread, stores it in the activity's chatHistory, then posts code 300 so MessageHandler parses it
 * on the handler's thread.
 */
package com.example.feedback_client;

import android.os.Message;

import lib.feedback.util.AppUtils;

class ChatLoadThread extends Thread {

    final MainActivity activity;

    ChatLoadThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void run() {
        AppUtils.ensureFile(AppUtils.getFeedbackDir(activity, MainActivity.productName), "CHATDATA.txt");

        //读取本地存储的消息数据
        activity.chatHistory = AppUtils.readFile(AppUtils.getFeedbackDir(activity, MainActivity.productName),
                "CHATDATA.txt");
        Message msg = new Message();
        msg.what = 300;
        activity.handler.sendMessage(msg);
    }
}
