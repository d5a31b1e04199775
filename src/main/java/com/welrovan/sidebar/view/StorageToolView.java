package com.welrovan.sidebar.view;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.plauncher.R;

/** The storage card's tool: used and total internal storage. */
public class StorageToolView extends TextView {
    public StorageToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        // The data partition, the same one the storage screen reads.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        long used = total - stat.getAvailableBytes();
        // Short format, so it rounds to fewer digits than the storage screen shows.
        setText(getContext().getString(R.string.storage_used, Formatter.formatShortFileSize(getContext(), used),
                Formatter.formatShortFileSize(getContext(), total)));
    }

    /** Storage is only read on refresh: nothing runs in between. */
    public void pause() {
    }
}
