/*
 * Handles a tap on the camera tile. It reads the torch flag from the sidebar_pref store; if the
 * torch is on, it clears that flag, saves it and rebinds the tool list so the torch tile redraws.
 * It then releases the camera held in the adapter before opening the camera and logging the click.
 */
package com.welrovan.sidebar.adapter;

import android.view.View;

import app.icon.BitmapUtil;
import com.welrovan.sidebar.BubbleTextView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

/** 相机的点击监听器 */
class CameraClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    CameraClickListener(ToolsAdapter toolsadapter) {
        this.adapter = toolsadapter;
    }

    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        // Any exception is printed and swallowed, so a failure at one step skips every later step,
        // including opening the camera.
        try {
            MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
            boolean torchOn = prefs.getBoolean("light_on_off", false);
            BubbleTextView.torchOn = torchOn;
            if (torchOn) {
                // 手电筒打开的情况，点击相机时先关闭手电筒
                BubbleTextView.torchOn = false;
                prefs.putBoolean("light_on_off", false);
                prefs.commit();
                adapter.notifyDataSetChanged();
            }
            // 关闭手电筒功能占用的相机资源
            if (adapter.camera != null) {
                adapter.camera.setPreviewCallback(null);
                adapter.camera.stopPreview();
                adapter.camera.release();
                adapter.camera = null;
            }
            // 统计相机点击情况
            BubbleTextView.openCamera(adapter.context);
            BitmapUtil.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "camera");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
