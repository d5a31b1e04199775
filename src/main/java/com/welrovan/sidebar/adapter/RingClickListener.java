/*
 * Handles a tap on the ringtone tile. It records the shared sidebar_click_tools analytics event,
 * opens the ringtone tool through BubbleTextView, then logs "ring" as the parameter of the
 * tools-bar click event.
 */
package com.welrovan.sidebar.adapter;

import android.view.View;

import app.icon.BitmapUtil;
import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/** 铃声的点击监听器 */
class RingClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    RingClickListener(ToolsAdapter toolsadapter) {
        this.adapter = toolsadapter;
    }

    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        // 统计铃声点击情况
        BubbleTextView.openRing(adapter.context);
        BitmapUtil.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "ring");
    }
}
