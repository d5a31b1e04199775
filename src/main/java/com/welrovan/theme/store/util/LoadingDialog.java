/*
 * A ProgressDialog whose look can be swapped for a given layout resource; with layout 0 the stock
 * spinner view stays.
 */
package com.welrovan.theme.store.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/** A spinner dialog, optionally drawn with its own layout. */
public class LoadingDialog extends ProgressDialog {
    /**
     * Layout resource to show in place of the stock view; 0 means none.
     */
    private final int layoutRes;

    public LoadingDialog(Context context, int theme) {
        this(context, theme, 0);
    }

    public LoadingDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that the custom layout replaces the view ProgressDialog has
        // just built.
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }
}
