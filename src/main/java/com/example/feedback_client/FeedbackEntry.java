package com.example.feedback_client;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.welrovan.plauncher.R;

/**
 * How the launcher reaches the feedback part: the intent its settings' feedback entry sends to open
 * the feedback screen (its versions are read from the package), and the background fetch that
 * keeps the server's replies in the chat history until the screen is opened.
 */
public final class FeedbackEntry {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private FeedbackEntry() {
    }

    public static Intent intent(Context context) {
        // The action goes only to this app's own package, so the feedback screen must be declared
        // in it. The status bar takes the feedback title colour.
        return new Intent("feedback.intent.openactivity").setPackage(context.getPackageName())
                .putExtra("product_name", MainActivity.productName)
                .putExtra("status_bar_color", ContextCompat.getColor(context, R.color.feedback_title_color));
    }

    public static void fetchReplies(Context context) {
        // Runs as a service so that replies arrive while the feedback screen is closed.
        context.startService(new Intent(context, GetFeedBackService.class));
    }
}
