/*
 * Fills a grid with one fixed cell per wallpaper category. Each cell shows a drawable from
 * categoryImages, loaded by Picasso, and the name at the same index from a string-array resource.
 * Cell height is worked out once from the screen width, density and column count. The count comes
 * from the image array, so the name array needs at least as many entries or getView throws.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;

public class WallpaperCategoryAdapter extends BaseAdapter{

    /**
     * Holds 19 drawables in a fixed order. A position indexes both this array and categoryNames,
     * so the order must match the string-array resource.
     */
    public  int[]categoryImages = {
            R.drawable.wallpaper_categories_scenery, R.drawable.wallpaper_categories_animal, R.drawable.wallpaper_categories_plants,
            R.drawable.wallpaper_categories_people, R.drawable.wallpaper_categories_still_life, R.drawable.wallpaper_categories_sports,
            R.drawable.wallpaper_categories_city, R.drawable.wallpaper_categories_galaxies, R.drawable.wallpaper_categories_food,
            R.drawable.wallpaper_categories_dreamworld, R.drawable.wallpaper_categories_cartoon, R.drawable.wallpaper_categories_love,
            R.drawable.wallpaper_categories_arts, R.drawable.wallpaper_categories_simplicity, R.drawable.wallpaper_categories_car, R.drawable.wallpaper_categories_technology,
            R.drawable.wallpaper_categories_festival, R.drawable.wallpaper_categories_solid_color, R.drawable.wallpaper_categories_others};
    /**
     * Starts as 19 nulls and is replaced in the constructor by the resource array, whatever its
     * length.
     */
    public String[] categoryNames = new String[19];
    private Context context;
    protected LayoutInflater inflater;
    private int columnCount ;
    private int itemWidth;
    private int itemHeight;

    public WallpaperCategoryAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        columnCount = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Subtracts a 5dp gap for each of the columnCount + 1 gaps. For example, a 1080-pixel
        // screen, density 3.0 and 3 columns give (1080 - 5*4*3) / 3 = 340, and the height becomes
        // (int)(1.03 * 340) = 350.
        itemWidth = (int)((ScreenConfig.screenWidth - 5 * (columnCount+1) * ScreenConfig.density)/columnCount);
        itemHeight =(int)(1.03f*itemWidth);
        categoryNames = context.getResources().getStringArray(R.array.wallpaper_categories_name);
    }

    @Override
    public int getCount() {
        return categoryImages != null ? categoryImages.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return categoryImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.wallpaper_category_view_item, parent, false);
            // Height is set only on fresh inflation. Recycled cells already carry the same
            // itemHeight.
            view.getLayoutParams().height = itemHeight;
        }
        ImageView categoryImageView = (ImageView) view.findViewById(R.id.wallpaper_category_pic);
        TextView categoryName = (TextView) view.findViewById(R.id.wallpaper_category_name);
        Picasso.with(context).load(categoryImages[position]).into(categoryImageView,null);

        categoryName.setText(categoryNames[position]);
        // The tag is the category name string, so whatever reads it gets a String rather than an
        // index.
        view.setTag(categoryNames[position]);
        return view;
    }
}
