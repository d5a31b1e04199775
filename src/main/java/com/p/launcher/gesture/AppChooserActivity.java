/*
 * Runs in one of two modes, chosen by whether the intent carries EXTRA_APPS. In multi-pick mode,
 * each tap sets the activity result to all checked packages; the screen stays open and the last
 * result is delivered when it closes. In gesture mode, the action list comes from a resource
 * array. Picking an app stores "package;class;label" under key+"_string", the form
 * GestureActionUtil splits. Picking a shortcut stores its intent URI under key+"_shortcut_intent".
 * Either way the action number goes under the key itself. mApps and mLabels are filled in the same
 * sorted order, so a list position indexes both.
 */
package com.p.launcher.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrovan.plauncher.R;
import com.p.launcher.setting.BaseCompatActivity;
import com.p.launcher.setting.LauncherPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chooses what a gesture does: one of the gesture actions, an app (action 7) or a shortcut
 * (action 8), stored under the gesture's preference key. Started with intent_key_apps instead, it
 * picks several apps and returns their packages, ';'-joined, under the same extra.
 */
public class AppChooserActivity extends BaseCompatActivity {
    private static final String EXTRA_PREF_KEY = "pref_key";
    public static final String EXTRA_APPS = "intent_key_apps";
    private static final int REQUEST_PICK_SHORTCUT = 1;
    private static final int REQUEST_CREATE_SHORTCUT = 2;

    private String mPrefKey;
    private ListView mList;
    private List<ResolveInfo> mApps;
    /**
     * Each label sits at the same index as its entry in mApps.
     */
    private final List<String> mLabels = new ArrayList<>();

    public static void showAppChooserActivity(Activity activity, String prefKey) {
        activity.startActivity(new Intent(activity, AppChooserActivity.class).putExtra(EXTRA_PREF_KEY, prefKey));
    }

    /** Picks several apps; selected is the ';'-joined packages chosen so far. */
    public static Intent getSelectAppsIntent(Context context, String selected) {
        // A null selection becomes "", which splits to a single empty name that matches no
        // package, so nothing starts checked.
        return new Intent(context, AppChooserActivity.class).putExtra(EXTRA_APPS, selected == null ? "" : selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefKey = getIntent().getStringExtra(EXTRA_PREF_KEY);
        mList = new ListView(this);
        setContentView(mList);
        final PackageManager pm = getPackageManager();
        // Lists every activity that appears in the launcher. An app with two such activities
        // appears twice.
        mApps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Sorted by displayed label, so the labels are added in the order shown.
        Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo app : mApps) {
            mLabels.add(app.loadLabel(pm).toString());
        }
        // In multi-pick mode mPrefKey is null and is never used.
        if (getIntent().hasExtra(EXTRA_APPS)) {
            showApps(true);
        } else {
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    getResources().getStringArray(R.array.pref_gesture_action_entries)));
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 7 and 8 only start a further choice; their numbers are stored once
                    // that choice completes. Every other position is stored directly as the action
                    // number.
                    if (position == 7) {
                        showApps(false);
                    } else if (position == 8) {
                        // The system activity picker lists the apps that can create shortcuts. Its
                        // result is the chosen activity's intent, handled under
                        // REQUEST_PICK_SHORTCUT.
                        startActivityForResult(new Intent(Intent.ACTION_PICK_ACTIVITY)
                                .putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT)), REQUEST_PICK_SHORTCUT);
                    } else {
                        LauncherPrefs.putInt(AppChooserActivity.this, mPrefKey, position);
                        finish();
                    }
                }
            });
        }
    }

    private void showApps(final boolean multiple) {
        if (multiple) {
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mLabels));
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Example: "com.a;com.b" gives [com.a, com.b].
            List<String> selected = Arrays.asList(getIntent().getStringExtra(EXTRA_APPS).split(";"));
            for (int i = 0; i < mApps.size(); i++) {
                // Checks each row whose package was given, so both rows of a two-activity app are
                // checked together.
                mList.setItemChecked(i, selected.contains(mApps.get(i).activityInfo.packageName));
            }
        } else {
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLabels));
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multiple) {
                    List<String> packages = new ArrayList<>();
                    // ListView updates the check state before calling this listener, so the tapped
                    // row is already counted.
                    SparseBooleanArray checked = mList.getCheckedItemPositions();
                    for (int i = 0; i < mApps.size(); i++) {
                        if (checked.get(i)) {
                            packages.add(mApps.get(i).activityInfo.packageName);
                        }
                    }
                    // Packages are joined in list order; a duplicate row adds its package twice.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_APPS, TextUtils.join(";", packages)));
                } else {
                    ResolveInfo app = mApps.get(position);
                    // Example of the stored value: "com.x;com.x.Main;X". Only the first two
                    // separators split it, so a label may contain ';'.
                    LauncherPrefs.putString(AppChooserActivity.this, mPrefKey + "_string", app.activityInfo.packageName
                            + ";" + app.activityInfo.name + ";" + mLabels.get(position));
                    LauncherPrefs.putInt(AppChooserActivity.this, mPrefKey, 7);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or missing data the preference is left unchanged and the screen stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_SHORTCUT) {
            // Launches the chosen app's shortcut-creation activity; its result arrives with
            // REQUEST_CREATE_SHORTCUT.
            startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            // Without a shortcut intent, nothing is stored and the screen stays open.
            if (shortcut != null) {
                // The shortcut's name is put into the intent's extras so that it is kept in the
                // stored URI.
                shortcut.putExtra("shortcut_extra_name", data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                LauncherPrefs.putString(this, mPrefKey + "_shortcut_intent", shortcut.toUri(0));
                LauncherPrefs.putInt(this, mPrefKey, 8);
                finish();
            }
        }
    }
}
