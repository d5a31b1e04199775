/*
 * Handles a tap on the calculator tile. It records the shared sidebar_click_tools analytics event,
 * opens the calculator through BubbleTextView, then logs "calc" as the parameter of the tools-bar
 * click event.
 */
package com.welrovan.sidebar.adapter;

import android.view.View;

import app.icon.BitmapUtil;
import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

/** 计算器的点击监听器 */
class CalcClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;

    CalcClickListener(ToolsAdapter toolsadapter) {
        this.adapter = toolsadapter;
    }

    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        // 统计计算器点击情况
        BubbleTextView.openCalc(adapter.context);
        BitmapUtil.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "calc");
    }
}
