/*
 * Applies the results of background work to the activity on the thread whose looper it was created
 * on, which is the main thread because onCreate creates it. Code 100 means the feedback post got
 * HTTP 200, 200 means the post failed or threw, and 300 means ChatLoadThread finished reading the
 * chat file.
 */
package com.example.feedback_client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welrovan.plauncher.R;

import lib.feedback.model.ChatMessage;
import lib.feedback.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class MessageHandler extends Handler {

    final MainActivity activity;

    MessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.progressDialog.cancel();
                activity.feedbackTypeGroup.clearCheck();
                Toast.makeText(activity, activity.getResources().getString(
                        R.string.feedback_succeed), Toast.LENGTH_SHORT).show();
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                activity.newMessage = new ChatMessage();
                activity.newMessage.time = formatter.format(new Date());
                activity.newMessage.content = activity.content;
                activity.newMessage.type = 0;//0为用户
                activity.newMessage.read = true;
                // The sent text goes in at index 0 and is marked read, the same end where the
                // receiver prepends server replies; the draft cache is then emptied so onCreate
                // restores nothing.
                activity.chatMessages.add(0,activity.newMessage);
                activity.editor.putString("content_cache", "");
                activity.editor.commit();
                activity.messageInput.setText("");
                activity.addImageText.setText(activity.getResources().getString(R.string.feedback_add_image));
                activity.deleteImageView.setVisibility(View.GONE);
                activity.imagePreview.setVisibility(View.VISIBLE);
                activity.addImageLayout.setClickable(true);
                activity.imageBitmap = null;
                activity.currentRequest.image = null;
                activity.currentRequest.screenshot = null;
                activity.messageAdapter.notifyDataSetChanged();//刷新列表
                break;
            case 200:
                activity.progressDialog.cancel();
                Toast.makeText(activity, activity.getResources().getString(R.string.feedback_fail),
                        Toast.LENGTH_SHORT).show();
                // On failure the typed text is kept in content_cache so onCreate refills the input
                // next time.
                activity.editor.putString("content_cache", activity.content);
                activity.editor.commit();
                break;
            case 300:
                if(activity.chatHistory != null && !activity.chatHistory.equals(""))
                    activity.chatMessages.addAll(AppUtils.parseChatHistory(activity.chatHistory));
                activity.messageAdapter.notifyDataSetChanged();//刷新列表
                break;
        }

        super.handleMessage(msg);
    }
}
