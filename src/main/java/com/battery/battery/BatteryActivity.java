/*
 * Hosts three battery pages behind tab buttons, swapping a new fragment into one container on each
 * tap. Each swap sets the window title to that page's name. The title is also kept in a static
 * field, so onResume can restore it when the screen comes back.
 */
package com.battery.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.battery.ui.CacheMonitor;
import app.battery.ui.CoolerFragment;
import app.battery.ui.ModeListFragment;
import app.battery.ui.TitleHost;

import com.welrovan.plauncher.R;

/**
 * The battery screen, opened from the sidebar's battery card: battery modes, the CPU cooler and
 * the cache clean-up, one page at a time in the fragment container.
 */
public class BatteryActivity extends AppCompatActivity implements TitleHost.TitleCallback, View.OnClickListener {
    /** The title of the page shown last (set by the pages). */
    public static String title;

    public static void start(Context context) {
        Intent intent = new Intent(context, BatteryActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity);
        findViewById(R.id.battery_tab_modes).setOnClickListener(this);
        findViewById(R.id.battery_tab_cooler).setOnClickListener(this);
        findViewById(R.id.battery_tab_cache).setOnClickListener(this);
        // On a fresh start, any static title left over from an earlier instance is dropped and the
        // modes page is shown. After a restore, the fragment manager has already put back the last
        // page.
        if (savedInstanceState == null) {
            title = null;
            show(new ModeListFragment(), R.string.battery_tab_modes);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.battery_tab_cooler) {
            show(new CoolerFragment(), R.string.battery_tab_cooler);
        } else if (v.getId() == R.id.battery_tab_cache) {
            show(new CacheMonitor(), R.string.battery_tab_cache);
        } else {
            show(new ModeListFragment(), R.string.battery_tab_modes);
        }
    }

    private void show(Fragment page, int pageTitle) {
        // Pops the top back-stack entry first, so a page pushed on top of the current one does not
        // linger after a tab switch.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
        title = getString(pageTitle);
        setTitle(title);
    }
}
