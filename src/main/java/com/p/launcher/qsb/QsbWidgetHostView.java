/*
 * Inflates the search bar's default layout against the parent's context without attaching it,
 * leaving the caller to add the view.
 */
package com.p.launcher.qsb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.plauncher.R;

/** The search bar's default content. */
public class QsbWidgetHostView {
    public static View getDefaultView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.qsb_default_view, parent, false);
    }
}
