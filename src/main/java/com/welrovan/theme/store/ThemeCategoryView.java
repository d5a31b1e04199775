/*
 * The Categories page shows a grid fed by CategoryAdapter. The grid is wired in onInitView rather
 * than in the constructor, so the host must call initViews first. A tapped tile's String tag goes
 * to ThemeEachCategoryActivity as "wallpaper_data".
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovan.plauncher.R;

/** The Categories tab: a tile per theme category, opening that category's themes. */
public class ThemeCategoryView extends TabView implements AdapterView.OnItemClickListener {
    private GridView gridView;

    public ThemeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true, which puts the layout under this frame so that
        // findViewById finds grid_view later.
        LayoutInflater.from(context).inflate(R.layout.theme_category_view, this, true);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new CategoryAdapter(getContext()));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ThemeEachCategoryActivity.class);
        // Relies on CategoryAdapter tagging each tile with a String. An untagged tile sends null.
        intent.putExtra("wallpaper_data", (String) view.getTag());
        getContext().startActivity(intent);
    }
}
