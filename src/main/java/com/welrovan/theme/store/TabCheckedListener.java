/*
 * Maps the checked radio button to a tab of the activity's shared TabHost and selects that tab by
 * its tag.
 */
package com.welrovan.theme.store;

import android.widget.RadioGroup;
import android.widget.TabHost;

import com.welrovan.plauncher.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final KKStoreTabHostActivity.KKStoreTabHostCallback owner;

    TabCheckedListener(KKStoreTabHostActivity.KKStoreTabHostCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag;
        TabHost tabHost;
        // The theme and wallpaper tabs also change the action bar title, while the mine tab keeps
        // whatever title is showing.
        if (checkedId == R.id.theme_tab) {
            this.owner.activity.actionBar.setTitle(R.string.play_theme_tab_title);
            tabHost = this.owner.activity.tabHost;
            tag = "THEME";
        } else if (checkedId == R.id.wallpaper_tab) {
            this.owner.activity.actionBar.setTitle(R.string.play_wallpaper_tab_title);
            tabHost = this.owner.activity.tabHost;
            tag = "WALLPAPER";
        } else if (checkedId == R.id.mine_tab) {
            tabHost = this.owner.activity.tabHost;
            tag = "MINE";
        } else {
            // An unknown id leaves both the tab and the title unchanged.
            return;
        }
        tabHost.setCurrentTabByTag(tag);
    }
}
