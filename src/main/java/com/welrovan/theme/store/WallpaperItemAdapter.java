/*
 * Shows wallpaper thumbnails in grid cells sized from the screen. A local file is loaded
 * synchronously; a URL is loaded on an AsyncTask. Each ImageView's tag holds its latest
 * ThumbnailLoadTask, and a rebind cancels and detaches that task so a late result does not land in
 * a reused cell. Local decodes go into a HashMap keyed by file path, getView looks up that map by
 * URL, and remote results are not stored. release frees and drops the items, but the map keeps its
 * bitmaps.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.WallpaperItem;
import com.welrovan.theme.store.util.ThemeFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WallpaperItemAdapter extends BaseAdapter {
    private Context context;
    private List<WallpaperItem> items;
    protected LayoutInflater inflater;
    private int columnCount ;
    private int itemWidth;
    private int itemHeight;
   
    /**
     * A plain HashMap with no size bound that accepts a null key, so the lookup by a null item.url
     * at bind time returns null instead of throwing.
     */
    private HashMap<String, Bitmap> bitmapCache; 


    public WallpaperItemAdapter(Context context,List<WallpaperItem> items) {
        super();
        this.context = context; 
        bitmapCache = new HashMap<String, Bitmap>();
        this.items = items;
        columnCount = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Leaves a 10dp gap for each of the columnCount + 1 gaps. For example, a 1080-pixel
        // screen, density 3.0 and 3 columns give (1080 - 10*4*3) / 3 = 320 wide, and 0.8 of that
        // makes the cells 256 high.
        itemWidth = (int)((ScreenConfig.screenWidth - 10 * (columnCount+1) * ScreenConfig.density)/columnCount);
        itemHeight =(int)(0.8f*itemWidth);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * After this, getCount returns 0, and getItem or getView would dereference the null list.
     */
    public void release() {   
        inflater = null;
        for (WallpaperItem item : items) {
            item.release();
        }
        items.clear();
        items = null;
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
            view = inflater.inflate(R.layout.play_wallpaper_item, parent,false);
            view.getLayoutParams().height = itemHeight;
        }

        WallpaperItem item = (WallpaperItem) items.get(position);  
        ImageView item_image = null; 
        try{
            item_image= (ImageView) view.findViewById(R.id.wallpaperitem);
            Bitmap currentBitmap = bitmapCache.get(item.url);
            // The ImageView's tag holds the load task, while the cell's own tag holds the item, so
            // the two never collide.
            ThumbnailLoadTask loadTask = (ThumbnailLoadTask)item_image.getTag();

            // cancel previous load task by new load task.
            if(loadTask!=null){
                loadTask.cancel(true);
                // Detaching the view as well as cancelling means the old task has no target even
                // if it has already finished its background work.
                loadTask.setImageView(null);
                item_image.setImageResource(R.drawable.ic_wallpaper_default_images);
            }
            if(currentBitmap == null){
                 if (ThemeFileUtils.isLocalFile(item.localPath)) {
                    loadThumbnail(item_image,item, position);
                 }else if(item.url != null){
                        // The placeholder stays until the task delivers its bitmap.
                        item_image.setImageResource(R.drawable.ic_wallpaper_default_images);
                        loadTask = new ThumbnailLoadTask();  
                        loadTask.setImageView(item_image);  
                        loadTask.execute(item.url);  
    
                        // put current load task as image view tag.
                        item_image.setTag(loadTask); 
                }else{
                    item_image.setBackgroundResource(R.drawable.ic_wallpaper_default_images);
                }
            }else{
                item_image.setImageBitmap(currentBitmap);
            }
        }catch(OutOfMemoryError e){
            System.gc();
            item_image.setBackgroundResource(R.drawable.ic_wallpaper_default_images);
        }catch(Exception e){
            item_image.setBackgroundResource(R.drawable.ic_wallpaper_default_images);
        }
        view.setTag(item);
        return view;
    }
    
 /**
  * Keys the cache by file path. A file that BitmapFactory cannot decode is deleted and the default
  * image is shown in its place.
  */
 private void loadThumbnail(ImageView item_image, WallpaperItem item,int position) {
      try{
          String filePath = item.localPath;
          Bitmap bm = bitmapCache.get(filePath);
          if (bm == null) {
             bm = BitmapFactory.decodeFile(filePath);
             if(bm == null){
               try{
                   new File(filePath).delete();
               }catch(Exception ee){}
             }else{
                 bitmapCache.put(filePath, bm);
             }
          }

          if(bm == null){
              item_image.setImageResource(R.drawable.ic_wallpaper_default_images);
          }else{
              item_image.setImageBitmap(bm);
          }
      }catch(OutOfMemoryError e){
          System.gc();
          item_image.setBackgroundResource(R.drawable.ic_wallpaper_default_images);
      }
      
  }
  
  /**
   * A non-static inner class, so it uses the adapter's context to load the bitmap off the main
   * thread. onPostExecute runs on the UI thread and sets the result only while the weak reference
   * still points to a live view. A cancelled task gets onCancelled instead of onPostExecute.
   */
  public class ThumbnailLoadTask extends AsyncTask<String, Object, Object>{  
      @Override
      protected Object doInBackground(String... params) {
          return WpaperConfigService.loadBitmap(context,Uri.parse(params[0]));
      }
      
      @Override
      protected void onPostExecute(Object o) {
          Bitmap result = (Bitmap) o;
          if(imageViewRef!=null && imageViewRef.get()!=null){
              imageViewRef.get().setImageBitmap(result); 
          }
      }
      
      private WeakReference<ImageView> imageViewRef;
      
      /**
       * Passing null clears the reference; getView does this to detach a superseded task from a
       * reused ImageView.
       */
      public void setImageView(ImageView iv){
          if(iv==null){
              imageViewRef = null;
          }else{
              imageViewRef = new WeakReference<ImageView>(iv);
          }
      }  
  }
    
}
