/*
 * Fetches feedback replies for this product by posting the user id, product name and last-seen
 * reply time as JSON, then hands each result to a Handler by message code. Each start command
 * posts once with code 1, whose handler merges newer server messages into the stored chat history
 * file and stops the service when no start commands remain pending. While bound, a background
 * thread re-posts every poll interval with code 2, whose handler broadcasts the raw reply to this
 * app. The stored "time" value is the cursor that both requests send and the merge advances.
 */
package com.example.feedback_client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.feedback.model.ChatMessage;
import lib.feedback.util.AppUtils;

public class GetFeedBackService extends Service {
    private SharedPreferences prefs;
    public static final String updateAction = "feedback.intent.action.UPDATE." + MainActivity.productName;
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    public int pollInterval = 10 * 60 * 1000;
    public Handler handler;
    public JSONObject requestJson;
    public static boolean dataSaved = false;
    private volatile Thread pollThread;
    private volatile boolean polling = false;
    private int pending; // start commands whose reply is not yet handled
    public String replyText;
    public String chatData;
    public List<ChatMessage> chatMessages;
    public JSONArray chatArray;

    /**
     * Posts the given string as the request body and, on HTTP 200, stores the last response line
     * in replyText and sends message code what to the handler; a non-200 response or an I/O error
     * sends no message. The return value is false on every path.
     */
    public boolean postRequest(String jsonstr, int what) {

        try {
            String pathUrl = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/reply.php";

            URL url = new URL(pathUrl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);    //超时时间
            connection.setReadTimeout(5000);     //读取超时
            connection.setDoInput(true);       //允许输入
            connection.setDoOutput(true);      //允许输出
            connection.setUseCaches(false);    //使用post方式不能使用缓存
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");

            // 连接，从上述至此的配置必须要在connect之前完成
            connection.connect();

            //    获得输出流
            OutputStream out = connection.getOutputStream();
            byte[] data = jsonstr.getBytes();
            out.write(data);
            //    获得输入流

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream input = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                String line = "";
                // Each pass stores the previous line before reading the next, so when readLine
                // returns null replyText holds the last line: for body lines "a" and "b" it
                // becomes "", then "a", then "b"; an empty body leaves it empty.
                do {
                    replyText = line;
                    line = br.readLine();
                } while (line != null);

                input.close();
                out.close();
                connection.disconnect();

                Message message = new Message();
                message.what = what;
                handler.sendMessage(message);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only one poll thread runs per bind; onUnbind clears the reference so a later bind starts
        // a fresh one.
        if (pollThread == null) {
            polling = true;
            pollThread = new Thread() {
                @Override
                public void run() {
                    // The loop exits once polling is cleared or another thread has replaced this
                    // one, checked after each sleep, so an unbind takes effect at the next
                    // wake-up, up to one poll interval later.
                    while (polling && pollThread == this) {
                        try {
                            prefs = MMKV.mmkvWithID("cache", 0);
//                            验证更新发送请求,上传uid和对应产品时间
                            try {
                                // The shared request is refreshed each cycle so the server sees
                                // the time cursor the last merge saved.
                                requestJson.put("uid", AppUtils.getUid(getApplicationContext()));
                                requestJson.put("product_name", MainActivity.productName);
                                requestJson.put("time", prefs.getLong("time", 0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Code 2 only triggers the broadcast; polling replies are not written
                            // to the history file.
                            postRequest(requestJson.toString(), 2);
                            Thread.sleep(pollInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();
        }


        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        chatArray = new JSONArray();
        requestJson = new JSONObject();
        chatMessages = new ArrayList<>();

        prefs = MMKV.mmkvWithID("cache", 0);
        try {
            requestJson.put("uid", AppUtils.getUid(this));
            requestJson.put("product_name", MainActivity.productName);
            requestJson.put("time", prefs.getLong("time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (handler == null) {
            // Created in onCreate, which runs on the main thread, so handleMessage runs there too;
            // the merge is moved to a worker thread to keep file work off it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {

                        case 1: {

                            // An empty reply still counts as a handled start command, so pending
                            // is decremented before returning.
                            if (replyText == null || replyText.equals("")) {
                                synchronized (GetFeedBackService.this) {
                                    if (--pending == 0) stopSelf();
                                }
                                return;
                            }

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Holding the service lock serializes merges from overlapping
                                    // start commands and keeps pending consistent with the
                                    // increment in onStartCommand.
                                    synchronized (GetFeedBackService.this) {
                                        AppUtils.ensureFile(AppUtils.getFeedbackDir(GetFeedBackService.this, MainActivity.productName),
                                                "CHATDATA.txt");

                                        chatData = AppUtils.readFile(AppUtils.getFeedbackDir(GetFeedBackService.this, MainActivity.productName),
                                                "CHATDATA.txt");
                                        if (chatData != null && !chatData.equals("")) {
                                            chatMessages.addAll(AppUtils.parseChatHistory(chatData));
                                        }
                                        long newTime = prefs.getLong("time", 0);
                                        int added = 0;
                                        // a reply that an earlier command saved is not added again
                                        for (ChatMessage message : AppUtils.parseServerMessages(replyText)) {
                                            // Only messages newer than the stored cursor are
                                            // inserted, at the front in server order: with cursor
                                            // 100 and server timestamps 90, 120 and 150, the
                                            // messages at 120 and 150 go to positions 0 and 1.
                                            if (message.timestamp > newTime) chatMessages.add(added++, message);
                                        }
                                        // The cursor becomes the newest timestamp across the
                                        // merged list, 150 in the example, so the next request and
                                        // the next merge skip those messages.
                                        for (ChatMessage message : chatMessages) {
                                            newTime = Math.max(newTime, message.timestamp);
                                        }
                                        prefs.edit().putLong("time", newTime).commit();
                                        chatArray = AppUtils.toJsonArray(chatMessages);
                                        AppUtils.writeFile(chatArray.toString(),
                                                AppUtils.getFeedbackDir(GetFeedBackService.this, MainActivity.productName),
                                                "CHATDATA.txt");

                                        // The list is only a scratch buffer; clearing it keeps the
                                        // next merge from adding the saved history twice.
                                        chatMessages.clear();
                                        dataSaved = true;
                                        if (--pending == 0) stopSelf();
                                    }
                                }
                            }).start();

                            break;
                        }
                        case 2: {
                            //有新回复时发送更新广播
                            Intent intent = new Intent(updateAction);
                            // Restricting the broadcast to this package keeps the reply within the
                            // app; nothing is sent for an empty reply.
                            intent.setPackage(getPackageName());
                            if (replyText != null && !replyText.equals("")) {
                                intent.putExtra("data", replyText);
                                sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatArray = null;
        chatMessages = null;
        replyText = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // Counting before the request thread starts ensures the handler's decrement cannot run
            // first and stop the service early.
            pending++;
        }
        new Thread() {
            @Override
            public void run() {
                postRequest(requestJson.toString(), 1);
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the poll loop after its current sleep; the cleared reference lets the next onBind
        // start a new thread.
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }
}
