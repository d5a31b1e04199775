/*
 * Handles a tap on the torch tile. It copies the stored light_on_off flag into
 * BubbleTextView.torchOn, then checks for a camera flash. Without a flash it shows a toast; with
 * one it logs the click and opens the torch screen. Any exception is printed and swallowed.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import app.icon.BitmapUtil;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.FlashlightGuideActivity;
import com.welrovan.sidebar.torch.TorchActivity;
import com.umeng.analytics.MobclickAgent;

/** 手电筒的点击监听器，打开手电筒 Activity */
class TorchClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final SharedPreferences prefs;

    TorchClickListener(ToolsAdapter toolsadapter, SharedPreferences prefs) {
        this.adapter = toolsadapter;
        this.prefs = prefs;
    }

    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        try {
            prefs.edit();
            boolean torchOn = prefs.getBoolean("light_on_off", false);
            BubbleTextView.torchOn = torchOn;
            PackageManager packageManager = adapter.context.getPackageManager();
            packageManager.getSystemAvailableFeatures();
            // android.hardware.camera.flash is the standard system feature name for a camera
            // flash, which the torch depends on.
            boolean hasFlash = packageManager.hasSystemFeature("android.hardware.camera.flash");
            if (hasFlash) {
                // 统计手电筒点击情况
                BitmapUtil.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "torch");
                // When TorchActivity is not running it is started. Otherwise the tap opens the
                // launch intent of a fixed other package, and FlashlightGuideActivity opens
                // instead when that package has no launch intent, for example when it is not
                // installed.
                if (!TorchActivity.isRunning()) {
                    Intent intent = new Intent(adapter.context, TorchActivity.class);
                    adapter.context.startActivity(intent);
                } else {
                    Intent intent = packageManager.getLaunchIntentForPackage("com.torch.flashlight.flashlight");
                    if (intent != null) {
                        adapter.context.startActivity(intent);
                    } else {
                        FlashlightGuideActivity.start(adapter.context);
                    }
                }
            } else {
                Toast.makeText(adapter.context,
                        adapter.context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
