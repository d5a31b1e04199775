/*
 * Opens the editor for a battery mode. createIntent packs the ModeItem as a serializable extra,
 * and onCreate reads it back and places EditModeFragment over the whole content area.
 */
package com.battery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.battery.model.ModeItem;
import app.battery.ui.EditModeFragment;

import com.welrovan.plauncher.R;

/** Edits the custom battery mode. */
public class ModeEditActivity extends AppCompatActivity {
    private static final String EXTRA_MODE = "com.battery.battery.extra_edit_mode";

    public static Intent createIntent(Context context, ModeItem item) {
        return new Intent(context, ModeEditActivity.class).putExtra(EXTRA_MODE, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mode_edit_title);
        // Runs only on a fresh start. After a restore the fragment manager brings back the
        // existing editor, and replacing it would throw away its state.
        if (savedInstanceState == null) {
            ModeItem item = (ModeItem) getIntent().getSerializableExtra(EXTRA_MODE);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, EditModeFragment.newInstance(item)).commit();
        }
    }
}
