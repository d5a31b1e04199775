package com.da.config.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.da.config.service.AppRecommendIntentService;

/**
 * Stand-in for the ad-config SDK's full-screen app recommendation (see DaMixggIntentService): it
 * opens the recommended app's store page directly.
 */
public class AppRecommendActivity {
    public static void start(Activity activity, AppRecommendIntentService.RecommendApp app) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
