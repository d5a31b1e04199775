package lib.feedback.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.p.launcher.Utilities;
import com.tencent.mmkv.MMKV;
import com.welrovan.theme.store.util.ThemeUtils;

import lib.feedback.model.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The feedback screens' helpers: the chat history file (a JSON array of
 * {content, time, type, read, timestamp}, newest first) in the product's folder, the server's
 * replies (a JSON array of {content, time, timestamp}), the user id, the network and the bar colors.
 */
public final class AppUtils {
    /** The bars' color: the one the feedback screen was last given. */
    public static int actionBarColor = Color.parseColor("#3F51B5");

    private AppUtils() {
    }

    public static File getFeedbackDir(Context context, String productName) {
        // Each product gets its own folder under the app's internal files.
        return new File(context.getFilesDir(), productName);
    }

    public static void ensureFile(File dir, String name) {
        try {
            dir.mkdirs();
            // createNewFile leaves an existing file as it is, so the history is kept.
            new File(dir, name).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File dir, String name) {
        try (InputStream in = new FileInputStream(new File(dir, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end; with a non-empty buffer it never returns 0, so the loop
            // ends only at the end of the file.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8, matching what writeFile writes.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file gives "", which parseChatHistory turns into an empty list.
            return "";
        }
    }

    public static void writeFile(String text, File dir, String name) {
        dir.mkdirs();
        // FileOutputStream truncates, so the whole history is rewritten each time.
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static JSONArray toJsonArray(List<ChatMessage> messages) {
        JSONArray array = new JSONArray();
        try {
            for (ChatMessage message : messages) {
                // put with a null value leaves the key out, so a null content or time reads back
                // as "".
                array.put(new JSONObject().put("content", message.content).put("time", message.time)
                        .put("type", message.type).put("read", message.read).put("timestamp", message.timestamp));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /** The chat history file's messages. */
    public static List<ChatMessage> parseChatHistory(String text) {
        List<ChatMessage> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.content = o.optString("content");
                message.time = o.optString("time");
                // Server replies carry no type or read, so they come back as type 1 and unread.
                message.type = o.optInt("type", 1);
                message.read = o.optBoolean("read", false);
                // A missing timestamp reads as 0.
                message.timestamp = o.optLong("timestamp");
                messages.add(message);
            }
        } catch (JSONException e) {
            // Bad JSON keeps the messages parsed before the fault, or none when the text is not an
            // array.
            e.printStackTrace();
        }
        return messages;
    }

    /** The server's replies, as unread server messages. */
    public static List<ChatMessage> parseServerMessages(String text) {
        return parseChatHistory(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ThemeUtils.isNetworkAvailable(context);
    }

    /** This install's feedback user id, made once. */
    public static String getUid(Context context) {
        MMKV cache = MMKV.mmkvWithID("cache", 0);
        String uid = cache.getString("uid", null);
        // Made on the first call and stored, so later calls return the same id.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            cache.putString("uid", uid);
        }
        return uid;
    }

    /** Colors the status bar (under an action bar of the given height) and keeps the color for the bars. */
    public static void setStatusBarColor(Window window, int color, int actionBarHeight) {
        actionBarColor = color;
        // The window's context must be an Activity, or the cast throws ClassCastException.
        Utilities.setStatusColor((Activity) window.getContext(), color);
    }
}
