/*
 * Hosts the security and privacy settings fragment under a toolbar and stores app lists returned
 * by child activities. onActivityResult writes the "intent_key_apps" extra into LauncherPrefs
 * according to the request code. A back stack listener keeps the toolbar title in step with the
 * fragment tagged SETTINGS_FRAGMENT, and pause and resume are reported to MobclickAgent.
 */
package com.p.launcher.setting.pref;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.plauncher.R;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.fragment.CommonSecurityAndPrivacyPreFragment;
import com.p.launcher.setting.fragment.SettingPreFragment;
import com.umeng.analytics.MobclickAgent;

public class CommonSecurityAndPrivacyPrefActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    /**
     * Set only when the activity starts fresh; after recreation it stays null and the fragment is
     * found by its tag.
     */
    private SettingPreFragment topLevelPreferences = null;

    public static void startPrefActivity(Context context) {
        context.startActivity(new Intent(context,
                CommonSecurityAndPrivacyPrefActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 68 saves the selected application list whenever data is present, whatever the
        // result code, and catches any failure from the write. Codes 71 and 72 save the hidden
        // guest-mode apps and the badge apps only on RESULT_OK.
        if (requestCode == 68) {
            if (data != null) {
                String value = data.getStringExtra("intent_key_apps");
                try {
                    LauncherPrefs.putString(this, "pref_common_select_application", value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 71) {
            if (resultCode == RESULT_OK) {
                String value = data.getStringExtra("intent_key_apps");
                LauncherPrefs.putString(this, "pref_common_set_hidden_apps_for_guest_mode", value);
            }
        } else if (requestCode == 72 && resultCode == RESULT_OK) {
            LauncherPrefs.putString(this, "pref_show_badge_apps", data.getStringExtra("intent_key_apps"));
        }
        // Every result, handled here or not, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // A recreated activity gets its page back from the saved state.
        if (savedInstanceState == null) {
            topLevelPreferences = new CommonSecurityAndPrivacyPreFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container,
                    topLevelPreferences, "SETTINGS_FRAGMENT").commit();
        }

        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                // The title comes from whichever fragment currently holds the tag, looked up again
                // on each back stack change.
                SettingPreFragment fragment = (SettingPreFragment) getFragmentManager()
                        .findFragmentByTag("SETTINGS_FRAGMENT");
                setActionBarTitle(fragment.getTitle());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the whole activity instead of popping a fragment.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void setActionBarTitle(String title) {
        // The title change is skipped while there is no toolbar.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }
}
