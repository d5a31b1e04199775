/*
 * Shows wallpaper thumbnails in square grid cells and opens WallpaperSetActivity for the tapped
 * item. getView picks an image source in this order: a bitmap cached under the item's URL; a
 * decoded local file through loadThumbnail; Picasso for a non-empty URL; otherwise the default
 * image as background. Local decodes are cached under the URL in a small LruCache, and a local
 * file that fails to decode is deleted. Any exception or out-of-memory error during binding falls
 * back to the default background. The context must be an Activity, because clicks cast it to call
 * startActivityForResult.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.data.WallpaperItem;
import com.welrovan.theme.store.util.ThemeFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WallpaperGridAdapter extends BaseAdapter {
    private Context context;
    private List<WallpaperItem> items;
    protected LayoutInflater inflater;
    private int columnCount ;
    private int itemWidth;
    private int itemHeight;
   
    /**
     * Capped at 12 entries, since each counts as size 1. It is keyed by item URL, not by file
     * path.
     */
    private LruCache<String, Bitmap> thumbnailCache; 


    public WallpaperGridAdapter(Context context,List<WallpaperItem> items) {
        super();
        this.context = context; 
        thumbnailCache = new LruCache<String, Bitmap>(12);
        this.items = items;
        columnCount = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // For example, a 1080-pixel screen with 3 columns gives (1080 - 6) / 3 = 358, and cells
        // are square because the height factor is 1.0.
        itemWidth = (ScreenConfig.screenWidth -2*3)/columnCount;
        itemHeight =(int)(1.0f*itemWidth);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            view.getLayoutParams().height = itemHeight;
        }

        WallpaperItem item = (WallpaperItem) items.get(position);  
        ImageView item_image = null;
        try{
            item_image= (ImageView) view.findViewById(R.id.wallpaperitem);
            Bitmap currentBitmap = null;
            // LruCache.get throws on a null key, so items without a URL skip the lookup.
            if(item.url != null)
                currentBitmap = thumbnailCache.get(item.url);
             if(currentBitmap == null){
                 if (!ThemeFileUtils.isLocalFile(item.localPath)) {
                     if(!TextUtils.isEmpty(item.url)){
                         RequestCreator request = Picasso.with(context).load(item.url);
                         request.placeholder(R.drawable.ic_wallpaper_default_images);
                         request.into(item_image,null);
                     }else{
                         // With neither a local file nor a URL, the default image is drawn as
                         // background, with no picture over it.
                         item_image.setImageDrawable(null);
                         loadRawBackground(item_image,R.drawable.ic_wallpaper_default_images);
                     }
                } else {
                    loadThumbnail(item_image,item, position);
                }
            }else{
                item_image.setImageBitmap(currentBitmap);
            }
            
        }catch(OutOfMemoryError e){
            // Only requests a collection; it then tries to decode the default image, which can
            // fail again and leave the error to the caller.
            System.gc();
            loadRawBackground(item_image,R.drawable.ic_wallpaper_default_images);
        }catch(Exception e){
            loadRawBackground(item_image,R.drawable.ic_wallpaper_default_images);
        }
        view.setTag(item);
        // A fresh listener is attached on every bind, so a recycled cell always opens the item it
        // currently shows. Passing the item with putExtra requires WallpaperItem to be
        // Serializable or Parcelable. The result comes back to the activity with request code 1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickThemeReceiver.logEvent(context, "theme_wallpaper_click_detail");
                Intent rightPage = new Intent(context, WallpaperSetActivity.class);
                rightPage.putExtra("wallpaper_data", item);
                ((Activity)context).startActivityForResult(rightPage, 1);
            }
            
        });
        return view;
    }
    
    /**
     * Decodes the resource as RGB_565, 2 bytes per pixel instead of ARGB_8888's 4, to ease memory
     * pressure. It sets the result as the view's background, so any image drawable still set is
     * drawn over it. A failure to close the stream is only printed.
     */
    private void loadRawBackground(ImageView imageview,int resId) {
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Resources resources =  context.getResources();
            InputStream is = resources.openRawResource(resId);
            Bitmap bm = BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable d  = new BitmapDrawable(resources, bm);
            imageview.setBackgroundDrawable(d);
        }
    }
    
    
    /**
     * Reads the URL from items.get(position), which is the same object getView passes as item. The
     * file is decoded at full size. If decoding fails, the file is deleted and the default image
     * is shown. A decoded bitmap is cached only when a URL exists to key it.
     */
    private void loadThumbnail(ImageView item_image, WallpaperItem item,int position) {
        try{
            Bitmap bm = null;
            String filePath = item.localPath;
            String currentUrl = items.get(position).url;
            if(currentUrl != null)  
                bm = thumbnailCache.get(currentUrl);
            if (bm == null) {
               bm = BitmapFactory.decodeFile(filePath);
               if(bm == null){
                 try{
                     new File(filePath).delete();
                 }catch(Exception ee){}
               }else{
                   if(currentUrl != null)
                       thumbnailCache.put(currentUrl, bm);
               }
            }

            if(bm == null){
                item_image.setImageResource(R.drawable.ic_wallpaper_default_images);
            }else{
                item_image.setImageBitmap(bm);
            }
        }catch(OutOfMemoryError e){
            System.gc();
            // Falls back to the default image as background, not as the image drawable.
            item_image.setBackgroundResource(R.drawable.ic_wallpaper_default_images);
        }
        
    }
}
