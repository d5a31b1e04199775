/*
 * Previews one WallpaperItem and sets it as the wallpaper. uri() picks the local file when
 * localPath is set and otherwise the url, both for the Picasso preview and for SetTask. SetTask
 * loads the bitmap off the main thread. It first saves a wallpaper that has no local path as a PNG
 * in the local folder, then passes the bitmap and path to WallpaperUtil.applyWallpaper.
 * onPostExecute re-enables the button, shows a toast with the outcome and, on success, finishes
 * with RESULT_OK.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.WallpaperItem;
import com.welrovan.theme.store.util.WallpaperUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One wallpaper ("wallpaper_data"), large; "Set wallpaper" makes it the wallpaper and keeps a
 * store wallpaper among the local ones. The result is RESULT_OK once it is set.
 */
public class WallpaperSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate. It must be non-null for uri() to work.
     */
    private WallpaperItem item;

    private Uri uri() {
        // localPath wins, so a saved wallpaper loads from disk even when url is also set.
        return item.localPath != null ? Uri.fromFile(new File(item.localPath)) : Uri.parse(item.url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_set_activity);
        item = (WallpaperItem) getIntent().getSerializableExtra("wallpaper_data");
        Picasso.with(this).load(uri()).placeholder(R.drawable.ic_wallpaper_default_images)
                .into((ImageView) findViewById(R.id.wallpaper_preview));
        findViewById(R.id.set_wallpaper).setOnClickListener(this);
        findViewById(R.id.finish_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_icon) {
            finish();
            return;
        }
        // Disabled until SetTask ends, so a second tap cannot start another task.
        v.setEnabled(false);
        // THREAD_POOL_EXECUTOR runs the task beside other AsyncTasks instead of in the serial
        // queue.
        new SetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri());
    }

    class SetTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... params) {
            // Picasso's get() blocks, which is why this call sits in doInBackground.
            Bitmap bitmap = WpaperConfigService.loadBitmap(WallpaperSetActivity.this, params[0]);
            if (bitmap == null) {
                // false shows the network_error toast and keeps the screen open.
                return false;
            }
            String path = item.localPath;
            if (path == null) {
                // The file is named after the URI's last path segment, so .../img/sea.jpg becomes
                // sea.jpg in the local folder. The content is stored as PNG whatever the
                // extension.
                File file = new File(WpaperConfigService.getLocalDir(), params[0].getLastPathSegment());
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    path = file.getPath();
                } catch (Exception e) {
                    // If the write fails, path stays null and the bitmap is still applied with a
                    // null path.
                    e.printStackTrace();
                }
            }
            WallpaperUtil.applyWallpaper(WallpaperSetActivity.this, bitmap, path);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Looks the button up again rather than holding the tapped view.
            findViewById(R.id.set_wallpaper).setEnabled(true);
            Toast.makeText(WallpaperSetActivity.this, done ? R.string.wallpaper_set : R.string.network_error,
                    Toast.LENGTH_SHORT).show();
            if (done) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
