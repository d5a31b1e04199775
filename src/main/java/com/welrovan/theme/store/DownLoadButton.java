/*
 * Keeps a status and a download percentage and redraws its text on every change: the percentage in
 * status 1, otherwise the apply or download label. A tap never changes the status itself; it only
 * reports it, and the status changes only through setStatus.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welrovan.plauncher.R;

/**
 * The download / apply button of a theme: status 0 offers the download, 1 shows its progress,
 * 2 offers to apply. A tap reports the status it was tapped in.
 */
public class DownLoadButton extends TextView implements View.OnClickListener {
    public interface OnDownloadActionListener {
        void onDownloadAction(View view, int action);
    }

    private int status;
    private int progress;
    private OnDownloadActionListener listener;

    public DownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // The status starts at 0, so the download label shows before any status is set.
        showStatus();
    }

    public void initDownloadState(int status) {
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // A new status restarts the percentage, so entering status 1 shows 0% until setProgress is
        // called.
        progress = 0;
        showStatus();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        showStatus();
    }

    public void setOnDownloadActionListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }

    private void showStatus() {
        if (status == 1) {
            // Progress 42 in status 1 shows "42%".
            setText(progress + "%");
        } else {
            // Any status other than 1 or 2 also shows the download label.
            setText(status == 2 ? R.string.theme_apply : R.string.theme_download);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDownloadAction(this, status);
        }
    }
}
