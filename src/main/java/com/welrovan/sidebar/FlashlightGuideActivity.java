/*
 * Shows a guide screen with two buttons: one closes it, the other launches a separate flashlight
 * app by its package name and then closes it.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.utils.AppUtils;

public class FlashlightGuideActivity extends Activity {
    /**
     * Lets callers open the guide from any Context without building the Intent themselves.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FlashlightGuideActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlight_guide_layout);
        View flashlight_later = findViewById(R.id.flashlight_later);
        View flashlight_goto = findViewById(R.id.flashlight_goto);
        flashlight_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashlightGuideActivity.this.finish();
            }
        });
        flashlight_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is opened through AppUtils with a fixed package name, and the guide
                // finishes right after.
                AppUtils.openApp(FlashlightGuideActivity.this, "com.torch.flashlight.flashlight");
                FlashlightGuideActivity.this.finish();
            }
        });
    }
}
