/*
 * Builds a color palette from the bottom quarter of the system wallpaper and hands the encoded
 * colors, with the wallpaper id, to the launcher settings provider. The work runs as a scheduled
 * job. onCreate starts the worker thread, and onStartJob posts all the work to it. onStopJob drops
 * work that has not started yet, and onDestroy quits the thread. A live wallpaper gets no
 * extraction; a null palette is passed instead.
 */
package com.p.launcher.dynamicui;

import android.app.WallpaperManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.palette.graphics.Palette;

import com.p.launcher.LauncherSettings.Settings;
import com.p.launcher.Utilities;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class ColorExtractionService extends JobService {

    /**
     * The worker thread and its handler are created in onCreate. onStartJob posts to the handler
     * and onStopJob clears it, so both rely on onCreate having run first.
     */
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        mWorkerThread = new HandlerThread("ColorExtractionService");
        mWorkerThread.start();
        // Binding the handler to the worker looper keeps wallpaper decoding and the provider call
        // off the main thread.
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting drops any extraction still queued on the worker looper.
        mWorkerThread.quit();
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        mWorkerHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Only an Error is caught here, and it is reported rather than rethrown, so
                    // color extraction still goes ahead after a failed initialization.
                    MMKV.initialize(ColorExtractionService.this);
                } catch (Error e){
                    MobclickAgent.reportError(ColorExtractionService.this, e);
                }
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(
                        ColorExtractionService.this);
                // The id stays -1 below Nougat, where getWallpaperId is not available.
                int wallpaperId = -1;
                if (Utilities.ATLEAST_NOUGAT) {
                    wallpaperId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
                }

                ExtractedColors extractedColors = new ExtractedColors();

                // Ensure that we have a home wallpaper and not a live wallpaper.
                if (wallpaperManager.getWallpaperInfo() != null) {
                    // A non-null wallpaper info means a live wallpaper, which has no static image
                    // to sample.
                    extractedColors.updateHotseatPalette(null);
                } else {
                    extractedColors.updateHotseatPalette(getWallpaperPalette(ColorExtractionService.this));
                }

                String extractedData = extractedColors.encodeAsString();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_wallpaperId", wallpaperId);
                bundle.putString("extra_extractedColors", extractedData);

                try {
                    // A failure of the provider call is only printed, so jobFinished below is
                    // still reached.
                    ColorExtractionService.this.getContentResolver().call(Settings.CONTENT_URI,
                            "set_extracted_colors_and_wallpaper_id_setting", null,
                            bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passing false asks for no reschedule. This call is required because onStartJob
                // returned true.
                ColorExtractionService.this.jobFinished(jobParameters, false);
            }
        });

        // Returning true tells the scheduler the work continues on the worker thread and the job
        // stays active until jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Only runnables that have not started are removed; one already running completes.
        // Returning true asks the scheduler to reschedule the job.
        mWorkerHandler.removeCallbacksAndMessages(null);

        return true;
    }

    /**
     * Tries to decode only the bottom region of the wallpaper file on Nougat and above. It falls
     * back to the full wallpaper drawable when that fails or yields no bitmap, and returns null if
     * both paths fail.
     */
    private static Palette getWallpaperPalette(ColorExtractionService context) {
        Palette palette = null;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // Initialize the extraction colors from wallpaper.
        if (Utilities.ATLEAST_NOUGAT) {
            try (ParcelFileDescriptor fd =
                         wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                // Decode only the bottom part of the bitmap
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                        fd.getFileDescriptor(), false);
                int height = decoder.getHeight();
                // The region covers the bottom quarter: for a height of 2000, the rect runs from
                // row 1500 to row 2000.
                Rect subRect = new Rect(0, (int)(height * 0.75f), decoder.getWidth(), height);

                Bitmap bmp = decoder.decodeRegion(subRect, null);
                // The decoder is recycled right after the region is decoded, since only the region
                // bitmap is needed.
                decoder.recycle();
                if (bmp != null) {
                    Palette.Builder builder = new Palette.Builder(bmp);
                    // Clearing the filters keeps every color as a palette candidate.
                    builder.clearFilters();
                    palette = builder.generate();
                }
            } catch (IOException | NullPointerException | SecurityException e) {
                // A null descriptor from getWallpaperFile surfaces here as a NullPointerException,
                // and the fallback below then runs.
                Log.e("ColorExtractionService", "Fetching partial bitmap failed, trying old method", e);
            }
        }
        if (palette == null) {
            // Old method of extraction. We need to load the whole wallpaper.
            Bitmap bitmap = null;
            try {
                // The cast throws if the drawable is not a BitmapDrawable. The exception is
                // printed, the bitmap stays null, and the method returns null.
                bitmap = ((BitmapDrawable)wallpaperManager.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                Palette.Builder builder = new Palette.Builder(bitmap);
                // Only consider the bottom part of the wallpaper
                builder.setRegion(0, (int)(bitmap.getHeight() * 0.75f), bitmap.getWidth(), bitmap.getHeight());
                builder.clearFilters();
                palette = builder.generate();
            }
        }
        return palette;
    }
}
