/*
 * Reads the data partition's size once at creation and shows used, free and total sizes as text
 * and the used share as a percentage bar.
 */
package com.welrovan.sidebar;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.plauncher.R;

/** The storage card's screen: how much internal storage is used and free. */
public class StorageManageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_manage);
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        // Available bytes are what apps may use, so used is total minus available; e.g. 64 GB
        // total with 16 GB available shows 75 on the bar, and a total of 0 shows 0 instead of
        // dividing by zero.
        long free = stat.getAvailableBytes();
        ((TextView) findViewById(R.id.storage_summary)).setText(getString(R.string.storage_summary,
                Formatter.formatFileSize(this, total - free), Formatter.formatFileSize(this, free),
                Formatter.formatFileSize(this, total)));
        ((ProgressBar) findViewById(R.id.storage_progress)).setProgress(total > 0 ? (int) ((total - free) * 100 / total) : 0);
    }
}
