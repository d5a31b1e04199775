package com.welrovan.sidebar;

import android.widget.CompoundButton;

import com.tencent.mmkv.MMKV;

/** Stores whether the home screen opens the sidebar (read by the launcher). */
class SideBarSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SiderBarConfigActivity activity;

    SideBarSwitchListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs on every change, including setChecked from code, so restoring the switch also
        // rewrites the stored value.
        MMKV.defaultMMKV().putBoolean(SiderBarConfigActivity.enableSideBarKey, isChecked);
    }
}
