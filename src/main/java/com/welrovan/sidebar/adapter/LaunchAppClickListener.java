package com.welrovan.sidebar.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/** 启动应用程序点击监听器 */
class LaunchAppClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final BubbleTextView view;

    LaunchAppClickListener(ToolsAdapter toolsadapter, BubbleTextView view) {
        this.adapter = toolsadapter;
        this.view = view;
    }

    /**
     * Starts the app's launcher activity named by the bound item.
     */
    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(this.view.packageName, this.view.className));
        // A new task is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app may have been removed since the tool was added.
        try {
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
