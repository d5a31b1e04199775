/*
 * Shows a theme's detail screen, lets the user download and apply that theme, and tracks a local
 * like count. onCreate reads a ThemeInfo from the launch intent and starts BitmapLoadTask, which
 * fetches up to three preview images off the main thread and binds them to a ViewPager over a
 * blurred background. The download button calls onDownloadAction: action 0 runs DownloadTask,
 * which copies the zip to disk, reports percent progress and hands the file to ThemeUnzipTask.
 * Action 2 broadcasts an apply intent within this package and starts WallpaperApplyTask. A shared
 * Handler holds a ten-second timeout that dismissProgressDialog and onDestroy cancel.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import common.app.base.utils.HourDiffUtils;
import app.icon.BitmapUtil;
import app.icon.IconPackLoader;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.adapter.ThemePreviewAdapter;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.progress.GlideProgressListener;
import com.welrovan.theme.store.progress.HttpClientFactory;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.LoadingDialog;
import com.welrovan.theme.store.util.LogUtils;
import com.welrovan.theme.store.util.StartupHelper;
import com.welrovan.theme.store.util.ThemeUnzipTask;
import com.welrovan.theme.store.util.ThemeUtils;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import http.ImageRequestManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for the close button's clicks and the download button's actions, and keeps the
 * views and theme data that the nested tasks read back through their activity reference.
 */
public class ThemeDownloadActivity extends AppCompatActivity implements View.OnClickListener,
        DownLoadButton.OnDownloadActionListener {

    /**
     * Read from the "theme_data" intent extra in onCreate, which dereferences it right away, so
     * every launch must carry one.
     */
    ThemeInfo themeInfo;
    private ImageView titleIcon;
    private TextView titleText;
    private LinearLayout categoryTitle;
    /**
     * Three slots filled from previews 1 to 3; a slot stays null when there is no preview for it
     * or its URL is empty.
     */
    private String[] screenshots;
    private TextView themeName;
    private DownLoadButton downloadButton;
    private LinearLayout closeButton;
    private LoadingDialog progressDialog;
    private LinearLayout picContainer;
    private LinearLayout downloadRoot;

    /**
     * Holds the onCreate timeout runnable; every removeCallbacksAndMessages(null) call on it drops
     * that runnable along with anything else queued.
     */
    Handler handler = new Handler();

    /**
     * Static, holding only a weak reference, so a pending image load does not keep a closed
     * activity alive; each step re-checks that the activity still exists and is not finishing.
     */
    static class BitmapLoadTask extends AsyncTask<String[], Void, Bitmap[]> {

        private WeakReference<ThemeDownloadActivity> activityWeakReference;

        BitmapLoadTask(ThemeDownloadActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap[] doInBackground(String[]... params) {
            ThemeDownloadActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !isCancelled()) {
                Context context = activity.getApplicationContext();

                ImageRequestManager manager = HttpClientFactory.createClient(context);
                GlideProgressListener glideProgressListener = new GlideProgressListener(manager, null);
                Picasso.Builder imageRequestBuilder =
                        new Picasso.Builder(context);
                imageRequestBuilder.listener(glideProgressListener);
                imageRequestBuilder.build();

                String[] imgDatas = params[0];
                // Four slots while at most three URLs are passed, so the last slot stays null.
                Bitmap bitmap[] = new Bitmap[4];
                for (int i = 0; i < imgDatas.length; i++) {
                    if (!TextUtils.isEmpty(imgDatas[i])) {
                        try {
                            // Picasso's get() blocks until the image is loaded, which is allowed
                            // here because this runs on a pool thread.
                            bitmap[i] = Picasso.with(context).load(imgDatas[i]).get();
                        } catch (OutOfMemoryError e) {
                            LogUtils.log(2, e);
                            e.printStackTrace();
                            System.gc();
                            activity.finish();
                        } catch (IOException e) {
                            LogUtils.log(2, e);
                            e.printStackTrace();
                        }
                    }
                }
                // Returned even when every slot is null; null is returned only when the activity
                // was gone or finishing, or the task was cancelled before starting.
                return bitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmap) {
            super.onPostExecute(bitmap);
            if (isCancelled()) return;

            ThemeDownloadActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) return;

            Context context = activity.getApplicationContext();
            List<Bitmap> screenShots = new ArrayList<>();
            if (null != bitmap) {
                if (null != bitmap[0]) {
                    // Only the first preview is blurred into the background of downloadRoot; if it
                    // failed, the background is left as it was.
                    BitmapUtil.blurBackground(bitmap[0], activity.downloadRoot,  16, 2);
                }
                // Stops before the last slot, which is always null, and skips failed slots, so the
                // adapter gets only loaded images in their original order.
                for (int i = 0; i < bitmap.length - 1; i++) {
                    if (null != bitmap[i])
                        screenShots.add(bitmap[i]);
                }

                ViewPager vp = (ViewPager)activity.findViewById(R.id.vp);

                DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Height over width picks the layout: a 1080x1920 screen gives about 1.78, so the
                // narrow case with 44 dp side margins and a 13 dp page gap applies; 1080x2280
                // gives about 2.11, so 24 dp margins and a 10 dp gap apply.
                float ratio = ((float) dm.heightPixels) / dm.widthPixels;
                if(bitmap[0] != null) {
                    RelativeLayout.LayoutParams lp = null;
                    int width = ratio <= 1.8f ? screenWidth - ThemeUtils.dip2px(activity, 88) : screenWidth -  ThemeUtils.dip2px(activity, 48);
                    // The pager takes the first preview's aspect ratio plus 41 dp. For example,
                    // with width 816 px, a 720x1280 image gives (int)(816 * 1280 / 720) = 1450 px,
                    // and 41 dp is added on top; every page shares this size.
                    int height = (int) ((float) width * bitmap[0].getHeight() / bitmap[0].getWidth()) + ThemeUtils.dip2px(activity, 41);
                    lp = new RelativeLayout.LayoutParams(width, height);
                    float margin = ratio <= 1.8f ? 44 : 24;
                    lp.setMargins(ThemeUtils.dip2px(activity, margin), 0, ThemeUtils.dip2px(activity, margin), 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vp.setLayoutParams(lp);
                }
                ThemePreviewAdapter a = new ThemePreviewAdapter(activity, screenShots);
                vp.setAdapter(a);
                vp.setPageMargin((int) (ratio <= 1.8f ? 13 * activity.getResources().getDisplayMetrics ().density : 10 * activity.getResources().getDisplayMetrics ().density));
                vp.setCurrentItem(0);

                // Dismissing here also removes the pending timeout, so the network-error toast no
                // longer appears once previews are shown.
                ThemeDownloadActivity.dismissProgressDialog(activity);
                activity.themeApplied = true;
            } else {
                activity.finish();
                Toast.makeText(context, "Ooops! Time Out,try agian please!", Toast.LENGTH_LONG).show();
            }

        }
    }

    private LinearLayout likeButton;
    ImageView likeIcon;
    Context context;
    TextView likeNumText;
    int likeCount;
    boolean liked;
    /**
     * Builds the screen in order: views, theme data, like state, sizes, then the preview load and
     * the progress dialog. The timeout posted early is cancelled once previews bind or the
     * activity is destroyed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartupHelper.prepare();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.theme_download_activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The removal here runs before the post below, so an offline start shows this toast now
        // and the timeout toast again ten seconds later.
        if(!ThemeUtils.isNetworkAvailable(this.getApplicationContext())) {
            handler.removeCallbacksAndMessages(null);
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        // Fires only if nothing cancels it within ten seconds: it shows the network error and
        // closes the loading dialog if it is still showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ThemeDownloadActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissProgressDialog(ThemeDownloadActivity.this);
                }
            }
        }, 10000);

        context = this;
        this.categoryTitle = (LinearLayout)this.findViewById(R.id.wallpaper_each_category_title);
        this.titleIcon = (ImageView)this.findViewById(R.id.wallpaper_each_category_title_icon);
        this.titleText = (TextView)this.findViewById(R.id.wallpaper_each_category_title_text);
        this.picContainer = (LinearLayout)this.findViewById(R.id.theme_pic_container);
        this.themeName = (TextView) this.findViewById(R.id.theme_name);
        likeIcon = (ImageView)this.findViewById(R.id.ic_love);
        likeNumText = (TextView) this.findViewById(R.id.theme_like_num);
        this.downloadButton = (DownLoadButton)this.findViewById(R.id.theme_download_button);
        this.closeButton = (LinearLayout)this.findViewById(R.id.finish_icon);
        likeButton = (LinearLayout)this.findViewById(R.id.theme_like);
        downloadRoot = (LinearLayout)this.findViewById(R.id.download_root);
        themeInfo = (ThemeInfo)this.getIntent().getSerializableExtra("theme_data");

        this.titleText.setText(themeInfo.name);
        this.themeName.setText(themeInfo.name);

        // The button starts in whatever state the theme data carries, which decides whether a tap
        // downloads (status 0) or applies.
        downloadButton.initDownloadState(themeInfo.downloadState);

        screenshots = new String[3];
        // Index 0 of previews is skipped: screenshots are taken from entries 1 to 3. At most
        // three are copied, and empty URLs leave a null slot.
        for (int i = 0; i < 3 && i < themeInfo.previews.size() -1; i++) {
            // For example, a previews list of size 3 runs the loop twice, filling slots 0 and 1
            // from entries 1 and 2 and leaving slot 2 null; a list of size 0 or 1 runs it zero
            // times, so no image is loaded.
            if(!TextUtils.isEmpty(themeInfo.previews.get(i+1)))
                this.screenshots[i] = themeInfo.previews.get(i+1);
        }

        // The stored count may exceed the theme's likeNum by at most one. With likeNum 120, a
        // stored 121 is kept, while a stored 125 or 119 is reset to 120 and saved back.
        likeCount = IconPackLoader.getLikeCount(this, themeInfo.name, themeInfo.likeNum);
        liked = IconPackLoader.isLiked(this, themeInfo.name);
        if(likeCount - themeInfo.likeNum > 1 || likeCount - themeInfo.likeNum < 0) {
            likeCount = themeInfo.likeNum;
            IconPackLoader.setLikeCount(this, themeInfo.name, likeCount);
        }
        likeNumText.setText(HourDiffUtils.createBuilder("")
                .append(likeCount).toString());
        // The liked flag is copied into themeInfo so the icon choice and the click listener both
        // read the same value.
        themeInfo.liked = liked;
        likeIcon.setImageResource(themeInfo.liked ? R.drawable.ic_love_selected : R.drawable.ic_love);
        likeButton.setOnClickListener(new FavoriteClickListener(this));

        // contentHeight is the screen height minus the navigation bar, the status bar, 74 dp and
        // 48 dp.
        int screenHeight = ScreenConfig.screenHeight - ThemeUtils.getNavigationBarHeight(this.getResources());
        int statusBarHeight = 0;

        try {
            // getIdentifier returns 0 when the system has no such dimension, so statusBarHeight
            // then stays 0.
            int status_bar_height_id = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(status_bar_height_id > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(status_bar_height_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.contentHeight = screenHeight - statusBarHeight - ThemeUtils.dip2px(this, 74) - ThemeUtils.dip2px(this, 48);
        this.bitmapTask = new BitmapLoadTask(this);
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue; the three-slot array travels as the single
        // parameter.
        this.bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{this.screenshots});
        this.closeButton.setOnClickListener(this);
        this.downloadButton.setOnDownloadActionListener(this);
        MobclickThemeReceiver.onEvent(this.getApplicationContext(), "theme_click_theme_to_detail");
        String pkgName = this.getPackageName();
        if(TextUtils.equals(pkgName,"launcher.pie.launcher")){
        } else if(TextUtils.equals(pkgName,"launcher.note10.launcher")){
        } else if(TextUtils.equals(pkgName,"launcher.mi.launcher")){
        }

        // The dialog is built and shown only once, last in onCreate, so it covers the screen while
        // previews load. Back can cancel it, but an outside touch cannot.
        if(this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(context, R.style.ThemeCustomDialog,
                    R.layout.theme_download_dialog);
            this.progressDialog.setProgressStyle(0);
            Window waitingDialogWindow = progressDialog.getWindow();
            if(waitingDialogWindow != null) {
                WindowManager.LayoutParams lp = waitingDialogWindow.getAttributes();
                lp.gravity = 49;
            }
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setOnDismissListener(new DownloadDismissListener(this));
            this.progressDialog.show();
        }

    }

    BitmapLoadTask bitmapTask;
    private int contentHeight;

    /**
     * Clearing the handler keeps the timeout toast from showing after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        BitmapUtil.release(this);
    }

    /**
     * Set to true by BitmapLoadTask once the preview pages are bound.
     */
    public boolean themeApplied = false;

    /**
     * Static so that the static BitmapLoadTask can call it with its referenced activity. It
     * cancels the handler's queue first, so the timeout cannot fire afterwards, and it ignores any
     * exception thrown by dismiss.
     */
    static void dismissProgressDialog(ThemeDownloadActivity activity) {
        activity.handler.removeCallbacksAndMessages(null);

        if(null != activity.progressDialog
                && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the close button is registered with this listener, and it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_icon: {
                finish();
            }
            break;
        }
    }
    private LoadingDialog applyDialog;
    /**
     * The "applied" toast appears only when the apply dialog was actually showing, so it shows at
     * most once per dialog. It is called after the wallpaper task and when no wallpaper file
     * exists.
     */
    private void dismissApplyDialog() {

        if (null != applyDialog
                && applyDialog.isShowing()) {
            try {
                applyDialog.dismiss();
            } catch (Exception ignored) {
            }
            Toast.makeText(this, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDownloadAction(View view, int action) {
        if(!ThemeUtils.isNetworkAvailable(this.getApplicationContext())) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (action) {
            case 0: {
                if(!ThemeUtils.isNetworkAvailable(this.getApplicationContext())) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    // onPreExecute sets status 1 synchronously inside executeOnExecutor, so a
                    // second tap while the download is running finds status 1 and starts no second
                    // task.
                    if(downloadButton.getStatus() == 0) {
                        DownloadTask task = new DownloadTask(themeInfo.zipUrl, themeInfo.dirPath, this);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        MobclickThemeReceiver.onEvent(this.getApplicationContext(), "theme_click_download");
                    }
                }
            } break;
            case 2: {
                applyDialog = new LoadingDialog(context, R.style.ThemeCustomDialog,
                        R.layout.theme_download_dialog);
                applyDialog.setProgressStyle(0);
                applyDialog.setCancelable(true);
                Window waitingDialogWindow = applyDialog.getWindow();
                if(waitingDialogWindow != null) {
                    WindowManager.LayoutParams lp = waitingDialogWindow.getAttributes();
                    lp.gravity = 49;
                }
                applyDialog.show();
                // The action name is built from this app's package, and setPackage limits delivery
                // to this app's own receivers. The theme name goes out both as the file name and
                // as the name.
                final Intent applyIntent = new Intent(this.getPackageName() + ".ACTION_APPLY_THEME");
                applyIntent.putExtra("EXTRA_THEME_FILE_NAME", themeInfo.name);
                applyIntent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
                applyIntent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
                applyIntent.setPackage(getPackageName());
                sendBroadcast(applyIntent);
                MobclickThemeReceiver.onEvent(this.getApplicationContext(), "theme_click_apply");
                //apply wallpaper
                String wallpaperName = themeInfo.name.trim();
                String applyWallpaperPath = FileUtils.THEME_PATH + wallpaperName + "/wallpaper.jpg";
                if (FileUtils.fileExists(applyWallpaperPath)) {
                    WallpaperApplyTask wallpaperApplyTask = new WallpaperApplyTask(this);
                    wallpaperApplyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, applyWallpaperPath);
                } else {
                    try {
                        File f = Environment.getExternalStorageDirectory();
                        String externalPath = f + "/.ThemePlay/" + wallpaperName + "/wallpaper.jpg";
                        if (FileUtils.fileExists(externalPath)) {
                            WallpaperApplyTask wallpaperApplyTask = new WallpaperApplyTask(this);
                            wallpaperApplyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, externalPath);
                        } else {
                            dismissApplyDialog();
                        }
                    } catch (Exception ignored) {
                        dismissApplyDialog();
                    }
                }
            }
            break;
        }
    }

    /**
     * An inner class, so it can drive the activity's download button directly. The result is the
     * byte count, 0 when an already complete file is reused, or null on failure.
     */
    class DownloadTask extends AsyncTask<Void, Integer, Long> {

        /**
         * If the theme root is missing, only pathName is created, and with a single-level mkdir.
         * When the URL cannot be parsed, url and targetFile stay null, doInBackground fails inside
         * its try, and the task ends as failed.
         */
        DownloadTask(String urlPath, String pathName, Context context) {
            this.context = context;
            File path = new File(FileUtils.THEME_PATH);
            if(!path.exists()) {
                File file = new File(pathName);
                file.mkdir();
            }

            try {
                this.url = new URL(urlPath);
                // The local file takes the last segment of the URL's path and query: a path
                // "/t/Blue.zip" gives "Blue.zip" inside pathName, and a query string would become
                // part of that name.
                String fileName = new File(url.getFile()).getName();
                this.targetFile = new File(pathName, fileName);
                String file = this.url.getFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        private URL url;
        private File targetFile;
        /**
         * Taken from the response header, and -1 when the server sends no length.
         */
        private int contentLength;
        private Context context;
        private ProgressFileOutputStream outputStream;
        /**
         * The running total from ProgressFileOutputStream; it is separate from the local counters
         * in copyStream and doInBackground.
         */
        private int bytesCopied = 0;

        @Override
        protected void onPreExecute() {
            if(ThemeDownloadActivity.this.downloadButton != null) {
                ThemeDownloadActivity.this.downloadButton.setStatus(1);
            }
        }

        /**
         * The copy runs to the end of the stream and returns the bytes written; an exception is
         * passed on. Both streams are closed either way.
         */
        private int copyStream(InputStream src, OutputStream dest) throws IOException {
            byte[] buffer = new byte[8 * 1024];
            // Both sides are buffered at 8 KB, so the file stream's write, and with it each
            // progress update, runs once per flushed buffer rather than once per read.
            InputStream bis = new BufferedInputStream(src, buffer.length);
            OutputStream bos = new BufferedOutputStream(dest, buffer.length);

            int count;
            int bytesCopied = 0;
            try {
                for(bytesCopied = 0; (count = bis.read(buffer, 0, buffer.length)) != -1; bytesCopied += count) {
                    bos.write(buffer, 0, count);
                }
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    bos.close();
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return bytesCopied;
        }

        @Override
        protected Long doInBackground(Void... p) {
            long bytesCopied = 0;

            try {
                URLConnection cn = this.url.openConnection();
                if(cn != null && this.targetFile != null) {
                    this.contentLength = cn.getContentLength();
                    // Skips the network copy when a file of the announced size is already on disk.
                    // For example, a 5,242,880-byte file and a header of 5,242,880 return 0, which
                    // onPostExecute treats as success and unzips.
                    if(this.targetFile.exists()) {
                        long existingSize = 0;
                        String fileName = this.targetFile.getName();
                        File file = this.targetFile;

                        if(file != null && file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            // available() on a freshly opened file stream gives the bytes left to
                            // read, which here is the whole file size.
                            existingSize = fis.available();
                            fis.close();
                        }

                        if(existingSize == this.contentLength) {
                            return bytesCopied;
                        }
                    }

                    InputStream stream = cn.getInputStream();
                    this.outputStream = new ProgressFileOutputStream(this.targetFile);
                    this.publishProgress(new Integer[]{Integer.valueOf(0), this.contentLength / 1024});
                    bytesCopied = this.copyStream(stream, this.outputStream);
                    // A short copy is a failed download: nothing is unzipped, and the download is
                    // offered again.
                    if(bytesCopied != this.contentLength && this.contentLength != -1) {
                        Log.e("DownLoaderTaskUtil", "Download incomplete bytesCopied=" + bytesCopied + ", length" + this.contentLength);
                        return null;
                    }

                    this.outputStream.close();
                    return Long.valueOf(bytesCopied);
                }

                return bytesCopied;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            // Acts only on one-value arrays, which is what ProgressFileOutputStream publishes. The
            // long multiply keeps files above about 21 MB from overflowing: 2,621,440 copied of
            // 5,242,880 gives 100 * 2,621,440 / 5,242,880 = 50 percent.
            if(ThemeDownloadActivity.this.downloadButton != null && values.length == 1 && this.contentLength != 0) {
                ThemeDownloadActivity.this.downloadButton.setProgress((int) (100L * values[0].intValue() / this.contentLength));
            }
        }

        @Override
        protected void onPostExecute(Long bytesCopied)  {
            // A failed download (null) offers the download again, and nothing is unzipped.
            ThemeDownloadActivity.this.downloadButton.setStatus(bytesCopied == null ? 0 : 2);
            // A cancelled task keeps the button status set above but unzips nothing.
            if (bytesCopied != null && !isCancelled()) {
                // The unzip folder is named after the file name up to its first dot, decoded. For
                // example, "Blue.v2.zip" unzips into THEME_PATH + "Blue/", "Deep%20Sea.zip" into
                // THEME_PATH + "Deep Sea/".
                String[] fileNames = this.targetFile.getName().split("\\.");
                String fileThemePath = null;
                if(fileNames[0] != null) {
                    fileThemePath = FileUtils.THEME_PATH + Uri.decode(fileNames[0]) + "/";
                }

                // The unzip is handed the downloaded zip's path, the decoded folder and the
                // context, and runs on AsyncTask's default serial executor.
                ThemeUnzipTask unzipTask = new ThemeUnzipTask(this.targetFile.getPath(), fileThemePath, this.context);
                unzipTask.execute();
            }
        }

        /**
         * Adds each write to bytesCopied and publishes the new total. This runs on the download
         * thread, and the button update happens on the main thread through onProgressUpdate.
         */
        private final class ProgressFileOutputStream extends FileOutputStream {

            public ProgressFileOutputStream(File file) throws FileNotFoundException {
                super(file);
            }

            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                super.write(buffer, byteOffset, byteCount);
                DownloadTask.this.bytesCopied += byteCount;
                DownloadTask.this.publishProgress(new Integer[]{Integer.valueOf(DownloadTask.this.bytesCopied)});
            }
        }
    }

    /**
     * Static, holding only a weak reference. It decodes the wallpaper file, scales it to the
     * screen size, sets it, saves its path and sends the change notice; if decoding returns null,
     * all of these steps are skipped.
     */
    private static class WallpaperApplyTask extends AsyncTask<String, Void, Void> {

        private WeakReference<ThemeDownloadActivity> activityWeakReference;

        WallpaperApplyTask(ThemeDownloadActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            ThemeDownloadActivity activity = activityWeakReference.get();
            if (null != activity && !activity.isFinishing()) {
                String filePath = params[0];
                Bitmap bitmap = BitmapUtil.decodeFile(filePath);
                if (bitmap != null) {
                    // The activity itself serves as the context for the window service, the
                    // resources and the wallpaper calls.
                    Context context = activity;
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Resources res = context.getResources();
                    PointF screenSize = WallpaperUtil.getScreenSize(res, wm);

                    Bitmap scaledBitmap = WallpaperUtil.createScaledWallpaper(bitmap, screenSize, null);
                    WallpaperUtil.setWallpaper(context, scaledBitmap, screenSize);
                    WallpaperUtil.saveWallpaperPath(context, filePath, screenSize);
                    WallpaperUtil.notifyWallpaperChanged(context);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            ThemeDownloadActivity activity = activityWeakReference.get();
            if (null != activity && !activity.isFinishing()) {
                activity.dismissApplyDialog();
                super.onPostExecute(params);
            }
        }
    }

}
