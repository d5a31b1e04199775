/*
 * Lists wallpapers in pairs of rows per category: an even position shows the category name, and
 * the following odd position shows a nested grid of that category's items backed by a new
 * WallpaperGridAdapter. Pair k (position / 2) uses the key categoryNames.size() - k, so keys are
 * visited in descending order. For example, with 3 names, positions 0-1 use key 3, 2-3 key 2, and
 * 4-5 key 1.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.data.WallpaperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperSectionAdapter extends BaseAdapter {
    private Context context;
    private List<WallpaperItem> items;
    private  HashMap<Integer, String> categoryNames;

    public WallpaperSectionAdapter(Context context,List<WallpaperItem> items,HashMap<Integer, String> categoryNames) {
        super();
        this.context = context;
        this.items = items;
        this.categoryNames = categoryNames;
        // This inflater is not kept; getView inflates with LayoutInflater.from instead.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
    public void release() {   
        for (WallpaperItem item : items) {
            item.release();
        }
        items.clear();
        items = null;
    }

    @Override
    public int getCount() {
        // Two rows per category name. The number of items does not affect the count; the list only
        // has to be non-null.
        return (items != null && categoryNames !=null) ? 2*categoryNames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (WallpaperItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) { 
            if(position%2 != 0){
                view = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view, parent,false);
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view_item_category, parent,false);
            }
        }else{
            // getViewTypeCount is not overridden, so the list may hand back either kind of row.
            // Comparing the root view's id stops a header from being filled as a grid, or a grid
            // as a header.
            if(position%2 != 0){
                if(view.getId() != R.id.wallpaper_item_grid){
                    view = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view, parent,false);
                }
            }else{
                if(view.getId() != R.id.wallpaper_item_category_name){
                    view = LayoutInflater.from(context).inflate(R.layout.wallpaper_latest_view_item_category, parent,false);
                }
            }
        }
        
        if(position%2 == 0){
            TextView item_category_name = (TextView) view.findViewById(R.id.wallpaperitem);
            // For example, with 3 names, position 2 gives 3 - 1, so key 2 is shown.
            item_category_name.setText(categoryNames.get(categoryNames.size()-position/2));
            
        }else{
            // Scans every item on each bind of a grid row. An item matches only if it has a
            // non-null categoryName and its categoryId equals this pair's key.
            ArrayList<WallpaperItem> wallpaperlist =  new ArrayList<WallpaperItem>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).categoryName != null && items.get(i).categoryId == (categoryNames.size() - position/2)) {
                    wallpaperlist.add(items.get(i));
                }
            }
                GridView photo_wall_grid = (GridView) view.findViewById(R.id.photo_grid);
                // Builds a new adapter and item list on every bind, so a recycled grid never shows
                // items from another category.
                WallpaperGridAdapter wallpaper_Adapter = new WallpaperGridAdapter(context,wallpaperlist);
                photo_wall_grid.setAdapter(wallpaper_Adapter);
        }

        return view;
    }
}
