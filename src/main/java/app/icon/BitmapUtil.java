package app.icon;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Image helpers of the icon and theme code; logEvent records an analytics event with a value. */
public class BitmapUtil {
    public static void logEvent(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }
}
