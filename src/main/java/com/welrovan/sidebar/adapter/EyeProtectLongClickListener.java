/*
 * Handles a long press on the eye-protection tile by opening EyeProtectionActivity within this
 * app's own package and logging the press.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.view.View;

import app.icon.BitmapUtil;
import com.welrovan.sidebar.EyeProtectionActivity;

/**
 * 护眼显示按钮的长点击监听器
 * 长点击眼睛显示打开护眼设置界面
 * */
class EyeProtectLongClickListener implements View.OnLongClickListener {
    final ToolsAdapter adapter;

    EyeProtectLongClickListener(ToolsAdapter toolsadapter) {
        this.adapter = toolsadapter;
    }

    public boolean onLongClick(View view) {
        try {
            Intent intent = new Intent(adapter.context, EyeProtectionActivity.class);
            intent.setPackage(adapter.context.getPackageName());
            adapter.context.startActivity(intent);
            // 统计长按点击情况
            BitmapUtil.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "EyeProtect");
        } catch (Exception e) {

        }
        // Returning true consumes the long press, so the tile's click listener does not also
        // toggle protection. Failures to start the activity are dropped silently.
        return true;
    }
}
