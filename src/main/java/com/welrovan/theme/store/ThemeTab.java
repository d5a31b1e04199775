/*
 * Horizontal strip of tab labels. addTab appends a ThemeTabItem whose ripple view gets the given
 * listener, and selectTab highlights one item by its position among the children.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welrovan.plauncher.R;

public class ThemeTab extends LinearLayout {

    private Context context;

    public ThemeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setLayoutDirection(0);
    }

    public void addTab(int id, String title, final RippleView.RippleListener listener) {
        ThemeTabItem tabItem = new ThemeTabItem(context, id, title);
        RippleView rv = (RippleView) tabItem.findViewById(R.id.theme_tab_rv);
        rv.setRippleListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tabItem, params);
    }

    /**
     * Matches on child index, not on the id passed to addTab. Ids therefore have to be added as 0,
     * 1, 2 and so on in order, as ThemeTabActivity does.
     */
    public void selectTab(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == id) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }

    }
}
