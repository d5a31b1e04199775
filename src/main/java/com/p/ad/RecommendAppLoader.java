/*
 * Builds up to two suggestion entries from recommended apps when recommendations are enabled,
 * using icons already cached on disk. Candidates are shuffled, then taken in order. A candidate
 * whose icon is missing is skipped for this call while its icon is downloaded with Picasso,
 * reshaped as a launcher icon and saved as PNG under the cache folder. A later call can then
 * include it.
 */
package com.p.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.da.config.service.AppRecommendIntentService;
import com.da.config.service.DaMixggIntentService;
import com.p.launcher.AppInfo;
import com.p.launcher.IconCache;
import com.p.launcher.LauncherAppState;
import com.p.launcher.SuggestAppInfo;
import com.p.launcher.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class RecommendAppLoader {
   // Picasso holds a Target weakly; these stay reachable until their download ends.
   private static final HashSet<Target> pendingDownloads = new HashSet<>();

   public static final ArrayList<AppInfo> loadRecommendedApps(Context context) {
       final ArrayList<AppInfo> outListApps = new ArrayList<>();
       ArrayList<AppRecommendIntentService.RecommendApp> mAppInfoList = new ArrayList<>();
       // When recommendations are disabled, or when fetching throws, the list stays empty and an
       // empty result is returned.
       if (DaMixggIntentService.isRecommendEnabled(context)) {
           try {
               mAppInfoList = AppRecommendIntentService.getRecommendApps(context);
           } catch (Exception e) {}
       }
       if (mAppInfoList.size() == 0) {
           return outListApps;
       }

       Collections.shuffle(mAppInfoList);

       // Stops at two entries or at the end of the list; e.g. with five shuffled candidates where
       // only the first and third have cached icons, the loop adds those two and stops before the
       // fourth, while the second's icon starts downloading.
       for (int i = 0; outListApps.size() < 2 && i < mAppInfoList.size(); i++) {
           AppRecommendIntentService.RecommendApp appInfo = mAppInfoList.get(i);
           SuggestAppInfo si = new SuggestAppInfo();
           // Entries without an icon URL get no bitmap, so they are skipped.
           if(!TextUtils.isEmpty(appInfo.iconUrl)) {
               String key = appInfo.key;
               final File file = getBitmapFile(key, context);

               // A null file means the cache directory was unavailable; the entry is then skipped
               // without downloading.
               if(file != null) {
                   if (file.exists()) {
                       // A cached file is decoded at once, so it counts in this call.
                       si.iconBitmap = BitmapFactory.decodeFile(file.getPath());
                   } else {
                       Target download = new Target() {
                           @Override
                           public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                               pendingDownloads.remove(this);
                               // The icon is reshaped only when the launcher icon cache exists; if
                               // reshaping throws, the downloaded bitmap is saved as is.
                               IconCache cache = LauncherAppState.getInstance(context).getIconCache();

                               Bitmap bm = null;
                               if (cache != null) {
                                   try {
                                       bm = Utilities.createIconBitmap(new BitmapDrawable(bitmap), context);
                                   } catch (Exception e) {
                                   }
                               }
                               if (bm != null) {
                                   bitmap = bm;
                               }

                               OutputStream os = null;
                               try {
                                   // The recent_cache folder is created on the first save.
                                   if (!file.exists()) {
                                       final File parentFile = file.getParentFile();
                                       parentFile.mkdirs();
                                       file.createNewFile();
                                   }
                                   os = new FileOutputStream(file);
                                   // PNG is lossless, so the quality value 100 has no effect.
                                   bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                                   os.flush();
                                   os.close();
                               } catch (Exception e) {
                               } finally {
                                   if(os != null) {
                                       try {
                                           os.close();
                                       } catch (Exception e) {

                                       }
                                   }
                               }
                           }

                           @Override
                           public void onPrepareLoad(Drawable drawable) {

                           }

                           @Override
                           public void onBitmapFailed(Drawable drawable) {
                               // On failure nothing is written, so the next call tries the
                               // download again.
                               pendingDownloads.remove(this);
                           }
                       };
                       pendingDownloads.add(download);
                       Picasso.with(context).load(appInfo.iconUrl).into(download);
                   }
               }
           }
           if (si.iconBitmap != null) {
               si.title = appInfo.title;
               si.infoType = 107;
               si.mMarketUrl = appInfo.marketUrl;
               outListApps.add(si);
           }
       }

       return outListApps;
   }


    /**
     * Maps a key to recent_cache/<key>_recent_icon.png in the app cache directory, or returns null
     * if that directory is null.
     */
    private static File getBitmapFile(String key, Context context) {
        File file = null;
        File galleryFolder = context.getCacheDir();
        if (galleryFolder != null) {
            File folder = new File(galleryFolder + File.separator + "recent_cache");
            file = new File(folder + File.separator + key + "_recent_icon.png");
        }
        return file;
    }
}
