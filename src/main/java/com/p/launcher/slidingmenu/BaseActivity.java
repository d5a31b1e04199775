package com.p.launcher.slidingmenu;

import androidx.appcompat.app.AppCompatActivity;

import com.p.launcher.slidingmenu.lib.SlidingMenu;

/** An activity whose content sits in a SlidingMenu with the sidebar behind it. */
public abstract class BaseActivity extends AppCompatActivity {
    /** Whether the sidebar is the menu of the sliding menu. */
    public static boolean isSideBar = true;

    /**
     * Null until a subclass assigns it; getSlidingMenu returns it as it is.
     */
    protected SlidingMenu mSlidingMenu;

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
