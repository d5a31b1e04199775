/*
 * Settings screen for the sidebar. onCreate applies the night theme chosen by the
 * sidebar_night_key flag, colours the status bar, navigation bar and toolbar, wires the enable
 * switch, and lists four card titles through SidebarConfigAdapter. Leaving the screen by back or
 * the toolbar's up arrow broadcasts action_update_loading_news, which SidebarContainerView's
 * receiver handles by re-reading load_news. The background style is snapshotted in onCreate and
 * compared in onDestroy, and the process is killed if it changed. The static helpers
 * getBackgroundStyle and launch let other classes read the style and open this screen.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.util.LineItemDecoration;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.adapter.SidebarConfigAdapter;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.sidebar.view.SwitchButton;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SiderBarConfigActivity extends AppCompatActivity {
    Context context = this;
    Toolbar toolbar;
    RecyclerView recyclerView;
    SidebarConfigAdapter configAdapter;
    public static String enableSideBarKey = "pref_desktop_enable_side_bar";
    private SwitchButton sideBarSwitch;
    private boolean sideBarEnabled;

    private ArrayList<String> cardTitles = new ArrayList<>();

    private int backgroundStyle = 1;
    private boolean nightMode = false;
    boolean pendingFlag;

    /**
     * The style is read from the default MMKV store with 1 as the default, and a stored 3 is
     * reported as 1. For example, a stored 4 returns 4 and a stored 3 returns 1.
     */
    public static int getBackgroundStyle(Context context) {
        MMKV mmkv = MMKV.defaultMMKV();
        int style = mmkv.getInt("sidebar_background_style", 1);
        return style == 3 ? 1 : style;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MMKV mmkv = MMKV.defaultMMKV();
        nightMode = mmkv.getBoolean("sidebar_night_key", false);
        if (nightMode) {
            setTheme(R.style.SidebarNightTheme);
        }
        setContentView(R.layout.siderbar_config);


        sideBarEnabled = mmkv.getBoolean(enableSideBarKey, true);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("sidebar_show_choose_bg_style", true);
        }

        int color = ContextCompat.getColor(SiderBarConfigActivity.this, R.color.setting_primary_color);

        int statusBarColor = color;
        // As an int colour, -1 is opaque white. In that case the status bar uses
        // search_status_color and the toolbar keeps its own background.
        if (color == -1) {
            statusBarColor = ContextCompat.getColor(SiderBarConfigActivity.this, R.color.search_status_color);
        }
        SidebarUtils.setStatusBarColor(SiderBarConfigActivity.this, statusBarColor);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(SiderBarConfigActivity.this, R.color.virtual_navigation_bar_color));
        }


        recyclerView = (RecyclerView) findViewById(R.id.siderbar_recyclerview);
        toolbar = (Toolbar) findViewById(R.id.siderbar_toolbar);

        if (color != -1) {
            toolbar.setBackgroundColor(statusBarColor);
        }


        // This value is kept so onDestroy can tell whether the style changed while the screen was
        // open.
        backgroundStyle = getBackgroundStyle(SiderBarConfigActivity.this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }


        recyclerView.setLayoutManager(new LinearLayoutManager(SiderBarConfigActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (nightMode) {
            recyclerView.addItemDecoration(new LineItemDecoration(ContextCompat.getColor(SiderBarConfigActivity.this, R.color.setting_line_color)));
        } else {
            recyclerView.addItemDecoration(new LineItemDecoration(Color.parseColor("#e8e8e8")));
        }

        sideBarSwitch = (SwitchButton) findViewById(R.id.sidebar_switch);
        if (sideBarEnabled) {
            sideBarSwitch.setChecked(true);
        }
        // The switch starts checked only when the stored flag is true, which is the default when
        // the key is missing.
        sideBarSwitch.setOnCheckedChangeListener(new SideBarSwitchListener(SiderBarConfigActivity.this));


        cardTitles.add(context.getResources().getString(R.string.memory_card_text));
        cardTitles.add(context.getResources().getString(R.string.battery_card_text));
        cardTitles.add(context.getResources().getString(R.string.storage_card_text));
        cardTitles.add(context.getResources().getString(R.string.news_card_text));


        configAdapter = new SidebarConfigAdapter(SiderBarConfigActivity.this, cardTitles, recyclerView);
        recyclerView.setAdapter(configAdapter);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDestroy() {
        // SidebarContainerView reads the style only while building its views, so a changed style
        // ends the whole process here instead of leaving built views on the old style.
        if (getBackgroundStyle(getApplicationContext()) != backgroundStyle) {
            Process.killProcess(Process.myPid());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This broadcast tells any SidebarContainerView to re-read load_news. The up arrow sends
        // it once itself and again through onBackPressed.
        Intent intent = new Intent();
        intent.setAction("action_update_loading_news");
        this.sendBroadcast(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setAction("action_update_loading_news");
            this.sendBroadcast(intent);
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(SiderBarConfigActivity.this);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. Style 4 is written
     * before the start, so the onCreate snapshot sees 4. A failed start is ignored.
     */
    public static void launch(Context context, boolean showChooseBgStyle) {
        Intent intent = new Intent(context, SiderBarConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sidebar_show_choose_bg_style", showChooseBgStyle);

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putInt("sidebar_background_style", 4);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected void onResume() {
        super.onResume();
        // The title and its white text colour are reapplied on every resume, and Umeng analytics
        // is told the page resumed, paired with onPause.
        toolbar.setTitle(R.string.siderbar_config_title);
        toolbar.setTitleTextColor(0xffffffff);
        MobclickAgent.onResume(SiderBarConfigActivity.this);
    }


}
