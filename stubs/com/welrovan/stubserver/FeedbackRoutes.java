package com.welrovan.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the feedback server (com.example.feedback_client): keeps each feedback it receives
 * (a raw JSON body) and answers a reply request ({uid, product_name, time}) with the replies it
 * holds that are newer than time, as one line of JSON [{content, time, timestamp}].
 */
public final class FeedbackRoutes {
    /** The feedback bodies received, oldest first. */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();
    /** The replies held, as {content, time, timestamp}. */
    public static final List<JSONObject> REPLIES = new CopyOnWriteArrayList<>();
    /** The status the feedback upload answers with. */
    public static volatile int insertStatus = 200;

    private FeedbackRoutes() {
    }

    /** Holds a reply written now. */
    public static void reply(String content) throws JSONException {
        long now = System.currentTimeMillis();
        REPLIES.add(new JSONObject().put("content", content).put("timestamp", now)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now))));
    }

    static void register() {
        StubServer.route("/web_feedback_wallpaper/feedback/insertdb_back.php", exchange -> {
            FEEDBACK.add(StubServer.body(exchange));
            StubServer.reply(exchange, insertStatus, "");
        });
        StubServer.route("/web_feedback_wallpaper/feedback/reply.php", exchange -> {
            JSONArray newer = new JSONArray();
            try {
                long since = new JSONObject(StubServer.body(exchange)).optLong("time");
                for (JSONObject reply : REPLIES) {
                    if (reply.getLong("timestamp") > since) {
                        newer.put(reply);
                    }
                }
            } catch (JSONException e) {
                StubServer.reply(exchange, 400, "");
                return;
            }
            StubServer.reply(exchange, 200, newer.length() == 0 ? "" : newer.toString());
        });
    }
}
