/*
 * Supplies the theme category grid, pairing each icon in iconResIds with the name at the same
 * index in categoryNames. The constructor computes one cell size from the screen width and column
 * count. getView applies that height only when it inflates a new row view, so recycled views keep
 * the height they already have.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.util.ThemeUtils;

public class CategoryAdapter extends BaseAdapter {
    /**
     * The order of these icons fixes each category's index, so the names in the string array must
     * follow the same order.
     */
    public int[] iconResIds = new int[]{
            R.drawable.theme_categories_cool,
            R.drawable.theme_categories_cartoon,
            R.drawable.theme_categories_simple,
            R.drawable.theme_categories_fresh_and_natural,
            R.drawable.theme_categories_realism,
            R.drawable.theme_categories_more
    };
    /**
     * Starts sized like iconResIds and is then replaced by the string array loaded in the
     * constructor.
     */
    public String[] categoryNames = new String[iconResIds.length];
    private Context context;
    private int columnCount;
    private int itemWidth;
    private int itemHeight;
    protected LayoutInflater inflater;

    public CategoryAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        columnCount = context.getResources().getInteger(R.integer.theme_grid_columns_latest);
        if (ThemeUtils.isLargeScreen(context)) {
            // Large screens get at least three columns, whatever the resource says.
            columnCount = Math.max(3, columnCount);
        }
        // Subtracts columnCount + 1 gaps of 14 dp before dividing. For example, width 1080,
        // density 3 and three columns give (1080 - 4*14*3) / 3 = 304 px.
        itemWidth = (int) ((ScreenConfig.screenWidth - ((columnCount + 1) * 14 * ScreenConfig.density)) / columnCount);
        // Cells are 1.45 times as tall as they are wide, so 304 px wide gives 440 px after the int
        // cast.
        itemHeight = (int) (itemWidth * 1.45f);
        categoryNames = context.getResources().getStringArray(R.array.theme_categories_name);
    }

    @Override
    public int getCount() {
        return iconResIds != null ? iconResIds.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return iconResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_category_view_item,
                    parent, false);
            // The height is set only at inflation, because a recycled view already carries it.
            convertView.getLayoutParams().height = itemHeight;
        }
        ImageView picView = (ImageView) convertView.findViewById(R.id.theme_category_pic);
        TextView nameView = (TextView) convertView.findViewById(R.id.theme_category_name);
        picView.setImageResource(iconResIds[position]);
        nameView.setText(categoryNames[position]);
        convertView.setTag(categoryNames[position]);
        return convertView;
    }
}
