package common.app.base.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Small text helpers shared by the launcher, sidebar, theme store and feedback screens.
 */
public class HourDiffUtils {
    /**
     * colorRes is a color resource id, not a color value.
     */
    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextColorRes(Context context, int colorRes, TextView textView) {
        setTextColor(context, colorRes, textView);
    }

    public static void applyTextColor(Context context, int colorRes, TextView textView) {
        setTextColor(context, colorRes, textView);
    }

    /**
     * Null parts are joined as "null" by string concatenation.
     */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return newBuilder(start);
    }

    /** Hours from an item's hour to now, less the day offset already counted. */
    public static int hoursBetween(String itemHour, int nowHour, int diffHour) {
        // For example, item "9", now 14 and offset 2 give 3. The result can be negative. Throws
        // NumberFormatException when itemHour is not a whole number.
        return nowHour - Integer.parseInt(itemHour) - diffHour;
    }
}
