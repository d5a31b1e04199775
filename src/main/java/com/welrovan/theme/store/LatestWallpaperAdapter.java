/*
 * Supplies square grid cells for a list of wallpaper items. Each cell shows the image at the
 * item's URL, loaded by Picasso, with a default placeholder shown while it loads. Cell size is
 * worked out once from the screen width and a column-count resource. After release the list is
 * gone, so the adapter reports no items and must not be asked for views.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import android.util.LruCache;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.data.WallpaperItem;

import java.util.List;

public class LatestWallpaperAdapter extends BaseAdapter {
    private Context context;
    private List<WallpaperItem> items;
    protected LayoutInflater inflater;
    private int columnCount ;
    private int itemWidth;
    private int itemHeight;
   
    /**
     * Capped at 22 entries, because LruCache counts each entry as size 1 unless sizeOf is
     * overridden.
     */
    private LruCache<String, Bitmap> bitmapCache; 


    public LatestWallpaperAdapter(Context context,List<WallpaperItem> items) {
        super();
        this.context = context; 
        bitmapCache = new LruCache<String, Bitmap>(22);
        this.items = items;
        columnCount = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Takes 6 pixels off the screen width, then splits the rest among the columns. For
        // example, a 1080-pixel screen with 3 columns gives (1080 - 6) / 3 = 358, and the height
        // factor of 1.0 makes each cell 358 by 358.
        itemWidth = (ScreenConfig.screenWidth -2*3)/columnCount;
        itemHeight =(int)(1.0f*itemWidth);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Calls release on every item, then clears the list and drops it. trimToSize(-1) evicts every
     * cache entry. Afterwards getCount returns 0, while getItem and getView would dereference the
     * null list.
     */
    public void release() {   
        inflater = null;
        for (WallpaperItem item : items) {
            item.release();
        }
        items.clear();
        items = null;
        
        if(null != bitmapCache){
            bitmapCache.trimToSize(-1);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
            view = inflater.inflate(R.layout.wallpaper_latest_view_item, parent,false);
        }
        // Runs on every bind, not only on inflation, so recycled cells are also forced to
        // itemHeight.
        view.getLayoutParams().height = itemHeight;

        WallpaperItem item = (WallpaperItem) items.get(position);
        
        ImageView item_image = null;  
        {
            item_image= (ImageView) view.findViewById(R.id.wallpaperitem);
            // Picasso ties each request to its target ImageView, so a recycled cell's earlier
            // request gives way to this one.
            RequestCreator request = Picasso.with(context).load(item.url);
            request.placeholder(R.drawable.ic_wallpaper_default_images);
            request.into(item_image,null);  
        }   
        // The tag carries the bound item, so code holding only the cell can get back its data.
        view.setTag(item);
        
        return view;
    }
}
