/*
 * Wraps an AlertDialog so that its two buttons take View.OnClickListener instead of the dialog's
 * own listener. setButton only gives the dialog the label and keeps the listener and colour in
 * slot 0 (positive) or slot 1 (negative). show() applies them once the dialog's buttons exist.
 * Because a stored listener replaces the button's own click handling, that button no longer
 * dismisses by itself. Set buttons before calling show(); a later change takes effect on the next
 * show().
 */
package com.p.launcher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * The launcher's dialog: a title, a message or a content view, and up to two buttons. A button's
 * listener gets the clicked button and decides itself whether to dismiss; a button without a
 * listener just dismisses.
 */
public class MaterialDialog {
    private final AlertDialog mDialog;
    /**
     * Index 0 is the positive button and index 1 the negative one, matching the which array in
     * show().
     */
    private final View.OnClickListener[] mListeners = new View.OnClickListener[2];
    /**
     * A colour of 0 means "keep the theme colour", so a colour whose value is 0 can never be
     * applied.
     */
    private final int[] mColors = new int[2];

    public MaterialDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(int resId) {
        mDialog.setTitle(resId);
    }

    public void setMessage(int resId) {
        mDialog.setMessage(mDialog.getContext().getString(resId));
    }

    public void setContentView(View view) {
        mDialog.setView(view);
    }

    public void setBackground(Drawable background) {
        mDialog.getWindow().setBackgroundDrawable(background);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(0, DialogInterface.BUTTON_POSITIVE, resId, 0, listener);
    }

    public void setPositiveButton(int resId, int color, View.OnClickListener listener) {
        setButton(0, DialogInterface.BUTTON_POSITIVE, resId, color, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(1, DialogInterface.BUTTON_NEGATIVE, resId, 0, listener);
    }

    public void setNegativeButton(int resId, int color, View.OnClickListener listener) {
        setButton(1, DialogInterface.BUTTON_NEGATIVE, resId, color, listener);
    }

    private void setButton(int index, int which, int resId, int color, View.OnClickListener listener) {
        mListeners[index] = listener;
        mColors[index] = color;
        // The dialog gets no listener of its own. A button with no stored listener keeps the
        // dialog's default click, which dismisses.
        mDialog.setButton(which, mDialog.getContext().getString(resId), (DialogInterface.OnClickListener) null);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void show() {
        // The button views exist only after show(), so the colour and listener can only be applied
        // now.
        mDialog.show();
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            Button button = mDialog.getButton(which[i]);
            // Skips any button the dialog does not return.
            if (button == null) {
                continue;
            }
            if (mColors[i] != 0) {
                button.setTextColor(mColors[i]);
            }
            if (mListeners[i] != null) {
                button.setOnClickListener(mListeners[i]);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
