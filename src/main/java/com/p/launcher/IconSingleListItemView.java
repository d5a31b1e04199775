package com.p.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** One row of an icon pack's pictures (up to five); a tap on a picture goes to the listener. */
public class IconSingleListItemView extends LinearLayout {
    /**
     * Inflated from XML only, so the children are already in place when bind runs.
     */
    public IconSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pictures with the resource ids {@code ids} of the package {@code packageName}. */
    public void bind(int position, ArrayList<String> ids, String packageName, View.OnClickListener listener) {
        Resources res;
        try {
            res = getContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is gone, the row keeps whatever it showed before.
            return;
        }
        // Every child must be an ImageView. A row can be bound again with fewer ids, so children
        // past ids.size() lose their old picture and listener. INVISIBLE keeps their space, so the
        // shown pictures stay in place.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i);
            if (i < ids.size()) {
                icon.setImageDrawable(res.getDrawable(Integer.parseInt(ids.get(i)), null));
                icon.setOnClickListener(listener);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setImageDrawable(null);
                icon.setOnClickListener(null);
                icon.setVisibility(INVISIBLE);
            }
        }
    }
}
