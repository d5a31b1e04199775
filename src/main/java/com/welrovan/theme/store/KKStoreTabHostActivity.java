package com.welrovan.theme.store;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.welrovan.plauncher.R;

/** The store: the Theme, Wallpaper and Mine tabs, switched by the radio buttons at the bottom. */
public class KKStoreTabHostActivity extends TabActivity {
    ActionBar actionBar;
    TabHost tabHost;

    /**
     * Opens the store on {@code tab} ("THEME", "WALLPAPER" or "MINE"; null: THEME) with the Mine
     * tab on page {@code minePage}; {@code iconPacks} opens the Mine tab's icon packs instead.
     */
    public static void start(Context context, String tab, int minePage, boolean iconPacks) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        // iconPacks overrides both tab and minePage: it forces the Mine tab on page 1.
        intent.putExtra("tab", iconPacks ? "MINE" : tab);
        intent.putExtra("mine_tab", iconPacks ? 1 : minePage);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What the tab buttons act on. */
    static class KKStoreTabHostCallback {
        final KKStoreTabHostActivity activity;

        KKStoreTabHostCallback(KKStoreTabHostActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_store_tab_host);
        actionBar = getActionBar();
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("THEME").setIndicator("THEME")
                .setContent(new Intent(this, ThemeTabActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("WALLPAPER").setIndicator("WALLPAPER")
                .setContent(new Intent(this, WallpaperTabActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("MINE").setIndicator("MINE")
                .setContent(new Intent(this, MineTabActivity.class).putExtra("mine_tab", getIntent().getIntExtra("mine_tab", 0))));
        RadioGroup tabs = (RadioGroup) findViewById(R.id.store_tabs);
        // Set before the check below, so the initial check also reaches the listener.
        tabs.setOnCheckedChangeListener(new TabCheckedListener(new KKStoreTabHostCallback(this)));
        String tab = getIntent().getStringExtra("tab");
        // Any other or missing tab name falls back to THEME.
        tabs.check("MINE".equals(tab) ? R.id.mine_tab : "WALLPAPER".equals(tab) ? R.id.wallpaper_tab : R.id.theme_tab);
    }
}
