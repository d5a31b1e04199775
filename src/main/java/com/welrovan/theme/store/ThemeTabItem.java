/*
 * One tab label, inflated from theme_tab_item, carrying the id and title given by ThemeTab.addTab.
 * getId returns that id instead of a resource id. setSelected restyles the label: 16dip in the
 * selected text color when selected, 15dip grey otherwise.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;

public class ThemeTabItem extends FrameLayout {

    private Context context;
    private int tabId;
    private String title;
    private TextView label;

    /**
     * The layout-inflation constructors leave tabId at 0 and title null, so the label gets null
     * text.
     */
    public ThemeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, int id, String title) {
        super(context);
        this.context = context;
        this.tabId = id;
        this.title = title;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.theme_tab_item, this, true);
        label = (TextView) findViewById(R.id.textview);
        label.setText(title);
    }


    /**
     * Overrides View.getId to return the id passed to the constructor. With the XML constructors
     * it is 0.
     */
    @Override
    public int getId() {
        return tabId;
    }

    /**
     * Changes only the label's color and size. super.setSelected is not called, so the view's own
     * selected state is left unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            int color = getResources().getColor(R.color.theme_store_text_selected_color);
            label.setTextColor(color);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            int color = 0xff6c6c6c;
            label.setTextColor(color);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

    }


}
