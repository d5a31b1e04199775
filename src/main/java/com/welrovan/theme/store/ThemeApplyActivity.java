/*
 * Shows a detail screen for one theme passed in the launching intent, with a preview image, a like
 * count, and apply and delete buttons. onCreate binds the views, sizes the preview from the screen
 * height, and settles the like count against the stored value. It then builds the first preview
 * slot and fills it through loadPreview, which uses one of four sources: resources of an installed
 * package, a remote URL, a bundled drawable, or a background PreviewLoadTask that adds more slots.
 * onClick applies the theme either by a delayed handler post or by a broadcast plus an optional
 * wallpaper task, and onThemeApplied closes the progress dialog. onGlobalLayout resizes the first
 * preview once layoutReady is set.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.ThemeFileUtils;
import com.welrovan.theme.store.util.LogUtils;
import com.welrovan.theme.store.util.ThemeUtils;

import app.icon.BitmapUtil;
import app.icon.IconPackLoader;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as click listener for the finish, download and delete views, and as global layout listener
 * on the content frame. picWidth and picHeight are shared by addPreviewView, loadPreview,
 * onGlobalLayout and PreviewLoadTask, so every preview slot gets the same box size.
 */
public class ThemeApplyActivity extends AppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private HorizontalScrollView scrollView;
    private PackageManager packageManager;
    private RelativeLayout titleBar;
    private ImageView titleIcon;
    private TextView titleText;
    private ImageView picView;
    private View picItem;
    private LinearLayout picContainer;
    private LinearLayout finishButton;
    ImageView likeIcon;
    TextView likeCountText;
    private LinearLayout likeButton;
    int likeCount;
    boolean liked;
    private Button downloadButton;
    private TextView themeNameText;
    private int picWidth;
    private int picHeight;
    /**
     * Up to three extra preview URLs, copied from theme.previews starting at its second entry;
     * slots with no URL stay null and PreviewLoadTask skips them.
     */
    private String[] previewUrls;
    ThemeInfo theme;
    /**
     * Background color used when a package icon stands in for a preview; it comes from the intent,
     * with 0xff74cdff when the extra is absent.
     */
    private int iconBgColor;
    /**
     * Guard and result for the aspect-ratio test in onCreate; checked makes the display query run
     * only once per instance.
     */
    private volatile boolean checked;
    private volatile boolean tallScreen;
    /**
     * List index received with the theme and passed on unchanged in the apply runnable, the apply
     * broadcast and the uninstall broadcast.
     */
    private int position;
    /**
     * Created on each apply tap; onThemeApplied dismisses it and shows its toast only when one
     * exists.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout downloadRoot;
    private ImageView deleteButton;
    private FrameLayout contentFrame;

    /**
     * When true, tryApplyWallpaper still resolves the wallpaper resource but does not apply it and
     * returns false.
     */
    boolean wallpaperBlocked = false;
    /**
     * Gates onGlobalLayout: layout passes before this becomes true leave the preview size
     * untouched.
     */
    boolean layoutReady = false;

    /**
     * Created at the end of onCreate; the non-online apply path posts ThemeApplyRunnable on it
     * with a 100ms delay.
     */
    Handler handler;

    /**
     * Fallback drawable names, tried in this order when a theme package has no theme_preview1
     * string naming a drawable; the first name that resolves to an id above zero is used.
     */
    public static final String[] previewNames = {
            "theme_preview1",
            "theme_preview",
            "preview",
            "preview1",
            "themepreview"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ScreenConfig sizes are needed below for picHeight and the preview margins, so they
        // are filled in when still zero.
        if(ScreenConfig.screenHeight == 0){
            ScreenConfig.init(getApplicationContext());
        }
        ThemeFileUtils.initialize();
        super.onCreate(savedInstanceState);
        // Full-screen window, so the status bar does not push content down; that is why the title
        // bar margin gets the status bar height on tall screens below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.theme_apply_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleBar = (RelativeLayout) findViewById(R.id.wallpaper_each_category_title);
        titleIcon = (ImageView) findViewById(R.id.wallpaper_each_category_title_icon);
        titleText = (TextView) findViewById(R.id.wallpaper_each_category_title_text);
        picContainer = (LinearLayout) findViewById(R.id.theme_pic_container);
        themeNameText = (TextView) findViewById(R.id.theme_name);
        likeIcon = (ImageView) findViewById(R.id.ic_love);
        likeCountText = (TextView) findViewById(R.id.theme_like_num);
        downloadButton = (Button) findViewById(R.id.theme_download_button);
        finishButton = (LinearLayout) findViewById(R.id.finish_icon);
        likeButton = (LinearLayout) findViewById(R.id.theme_like);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        downloadRoot = (RelativeLayout) findViewById(R.id.download_root);
        deleteButton = (ImageView) findViewById(R.id.delete);
        // The title bar's margin params are changed in place. On tall screens the status bar
        // height is added to topMargin so the bar does not cover the title.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager windowManager;
            float MIN_FULL_SCREEN_RATIO = 1.97f;
            if (!checked) {
                checked = true;
                tallScreen = false;
                if ((windowManager = (WindowManager) getSystemService(WINDOW_SERVICE)) != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getRealSize(size);
                    float min;
                    float max;
                    int width = size.x;
                    int height = size.y;
                    if (width < height) {
                        min = width;
                        max = height;
                    } else {
                        min = height;
                        max = width;
                    }
                    // Ratio of the long side to the short side of the real display size, so
                    // orientation does not matter. For 1080x2160 it is 2.0, which is at least
                    // 1.97, so the screen counts as tall; for 1080x1920 it is about 1.78, and it
                    // does not.
                    float ratio = max / min;
                    if (ratio >= MIN_FULL_SCREEN_RATIO) {
                        tallScreen = true;
                    }
                }
            }
            if (tallScreen) {
                // The status bar height comes from the platform dimen resource; if the id is not
                // found, nothing is added to the margin.
                int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                layoutParams.topMargin += statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
            }
        }

        bitmapCache = new HashMap<>();
        loadedPackages = new ArrayList<>();
        packageManager = getPackageManager();

        Intent intent = getIntent();
        // theme_data is required: theme is used without a null check from here on.
        theme = (ThemeInfo) intent.getSerializableExtra("theme_data");
        position = intent.getIntExtra("position", 0);
        iconBgColor = intent.getIntExtra("theme_icon_bg_color", 0xff74cdff);
        titleText.setText(theme.name);
        themeNameText.setText(theme.name);
        previewUrls = new String[3];
        // The delete button shows only for themes from another package; this app's own package is
        // never offered for removal, and onClick repeats that check.
        if (!TextUtils.equals(getPackageName(), theme.packageName)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        // Built-in theme names hide the delete button entirely, using GONE so it takes no space;
        // this overrides the visibility set just above.
        if (TextUtils.equals(theme.packageName, "com.oro.launcher.Native")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.round")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.teardrop")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.square")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.s8")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.s8_no_unity")
                || TextUtils.equals(theme.packageName, "com.oro.launcher.o.ios")
                || TextUtils.equals(theme.packageName, "launcher.pie.launcher.AndroidP")
                || TextUtils.equals(theme.packageName, "launcher.pie.launcher.Android_ROUND")
                || TextUtils.equals(theme.packageName, "launcher.pie.launcher.Native")
                || TextUtils.equals(theme.packageName, "launcher.mi.launcher.AndroidP")
                || TextUtils.equals(theme.packageName, "launcher.mi.launcher.Android_ROUND")
                || TextUtils.equals(theme.packageName, "launcher.mi.launcher.Native")
                || TextUtils.equals(theme.packageName, "launcher.mi.launcher.Mi10")
                || TextUtils.equals(theme.packageName, "launcher.mi.launcher.Mi10_UNBOUNDED")) {
            deleteButton.setVisibility(View.GONE);
        }
        // Copies previews[1..3] into previewUrls[0..2], and entry 0 is skipped. With three
        // previews, text takes the values 0 and 1, filling previewUrls[0] and [1] from previews[1]
        // and [2] and leaving [2] null. With one preview or none the loop does not run.
        for (int text = 0; text < 3 && text < theme.previews.size() - 1; text++) {
            if (!TextUtils.isEmpty(theme.previews.get(text + 1))) {
                previewUrls[text] = theme.previews.get(text + 1);
            }
        }
        // Online themes (dirPath set) keep their like data under the theme name; local ones keep it
        // under the package name. The same key must be used for reading, saving and the liked
        // flag.
        if (theme.dirPath != null) {
            // Online themes read and save their count under the theme name, and local ones under
            // the package name, each with its own base count from ThemeInfo.
            likeCount = IconPackLoader.getLikeNum(this, theme.name, theme.likeNum);
        } else {
            likeCount = IconPackLoader.getLikeNum(this, theme.packageName, theme.localLikeNum);
        }
        liked = IconPackLoader.isLiked(this, theme.dirPath != null ? theme.name : theme.packageName);
        // The stored count is kept only if it equals the base count or exceeds it by one.
        // Otherwise it is reset to the base and saved back. Example: likeNum 50 with a stored 51
        // keeps 51; a stored 53 or 49 resets to 50.
        if (theme.dirPath != null && likeCount - theme.likeNum <= 1 && likeCount - theme.likeNum >= 0) {
        } else if (theme.dirPath == null && likeCount - theme.localLikeNum <= 1 && likeCount - theme.localLikeNum >= 0) {
        } else {
            if (theme.dirPath != null) {
                likeCount = theme.likeNum;
                IconPackLoader.saveLikeNum(this, theme.name, likeCount);
            } else {
                likeCount = theme.localLikeNum;
                IconPackLoader.saveLikeNum(this, theme.packageName, likeCount);
            }
        }
        likeCountText.setText(likeCount + "");
        // For local themes a negative localLikeNum hides the number; the like icon and button
        // still show.
        if (theme.dirPath == null && theme.localLikeNum < 0) {
            likeCountText.setVisibility(View.GONE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
        }
        // The liked flag is copied into theme, which the apply broadcast later sends as
        // theme_data.
        theme.liked = liked;
        likeIcon.setImageResource(liked ? R.drawable.ic_love_selected : R.drawable.ic_love);
        likeButton.setOnClickListener(new ThemeApplyFavoriteClickListener(this));

        if (ThemeUtils.isTallScreen(this.getWindowManager())) {
            // Preview height is the screen height minus a fixed 74dp and 48dp, and on tall screens
            // minus the navigation bar as well; width is 0.52 of the height. Example: screenHeight
            // 1920, with 74dp as 222px and 48dp as 144px, gives a height of 1554 and a width of
            // (int) 808.08, which is 808.
            picHeight = (ScreenConfig.screenHeight - ThemeUtils.dpToPx(this, 74) - ThemeUtils.dpToPx(this, 48)) - ThemeUtils.getNavigationBarHeight(this.getResources());
        } else {
            picHeight = (ScreenConfig.screenHeight - ThemeUtils.dpToPx(this, 74) - ThemeUtils.dpToPx(this, 48));

        }
        picWidth = (int) (picHeight * 0.52);

        // addPreviewView must run first, because loadPreview writes into the picView it creates.
        // Any exception is printed, and the screen stays up with whatever was set so far.
        try {
            addPreviewView();
            loadPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        // The runnable is queued on the content frame, so it runs after onCreate returns; the
        // layout listener added next is removed again in onDestroy.
        contentFrame.post(new ThemeApplyReadyRunnable(this));
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
        handler = new ThemeApplyHandler(this);
        MobclickThemeReceiver.onEvent(getApplicationContext(),"theme_click_theme_to_detail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so layout callbacks stop reaching a destroyed activity.
        contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private void addPreviewView() {
        // Inflates the first preview slot, centred by equal side margins. With screenWidth 1080
        // and picWidth 808, each side gets 136px; topMargin is a fourteenth of the height, which
        // is 111px for 1554.
        picItem = View.inflate(this, R.layout.theme_download_theme_pic_item, null);
        picView = (ImageView) picItem.findViewById(R.id.theme_pic);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        p.width = picWidth;
        p.height = picHeight;
        p.leftMargin = (ScreenConfig.screenWidth - picWidth) / 2;
        p.rightMargin = (ScreenConfig.screenWidth - picWidth) / 2;
        p.topMargin = picHeight / 14;
        picView.setLayoutParams(p);
        picContainer.addView(picItem);
    }

    /**
     * Per-package preview bitmaps, each held in a one-element array. A package is put in the map
     * before its bitmap is decoded, so a null slot means decoding has not happened yet.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    /**
     * Packages whose cached bitmap is the app icon rather than a preview; loadPreview draws those
     * centred on iconBgColor instead of stretched.
     */
    private ArrayList<String> loadedPackages;
    /** Picasso holds a Target weakly: this keeps the preview's until it is loaded. */
    private Target previewTarget;

    /**
     * There are three sources for the preview. A package's own resources come first; then, when
     * online is true, an image URL, a bundled drawable, or the URLs loaded in the background.
     */
    private void loadPreview() {

        // Not online: read the preview from the installed theme package's own resources.
        if (!theme.online) {
            String pkg = theme.packageName;
            Bitmap[] previewBitmaps = bitmapCache.get(pkg);
            Context remoteContext = null;
            Bitmap loadedBitmap = null;
            if (previewBitmaps == null) {
                try {
                    // On NameNotFoundException this activity's own context is used instead, so the
                    // lookups below search this app's resources under its own package name.
                    remoteContext = createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    remoteContext = this;
                }
                if (remoteContext != null) {
                    previewBitmaps = new Bitmap[1];
                    bitmapCache.put(pkg, previewBitmaps);
                } else {
                    previewBitmaps = null;
                }
            }
            if (previewBitmaps != null) {
                if (previewBitmaps[0] == null) {
                    Resources res = remoteContext.getResources();
                    Resources theRes = remoteContext.getResources();
                    // A theme_preview1 string in the package holds the name of the preview
                    // drawable, and that name is resolved as a drawable in the same package.
                    int id = theRes.getIdentifier("theme_preview1", "string", remoteContext.getPackageName());
                    int bitmapResId = 0;
                    if (id > 0) {
                        String drawableName = theRes.getString(id);
                        bitmapResId = theRes.getIdentifier(drawableName, "drawable", remoteContext.getPackageName());
                    }
                    // No named preview: each fallback name is tried, and the loop stops at the
                    // first id above zero; if none matches, bitmapResId stays 0.
                    if (bitmapResId == 0) {
                        for (int i = 0; i < previewNames.length; i++) {
                            bitmapResId = theRes.getIdentifier(previewNames[i], "drawable", remoteContext.getPackageName());
                            if (bitmapResId > 0) {
                                break;
                            }
                        }
                    }
                    // The decoded bitmap is stored in the cached array, so a later call for the
                    // same package skips the resource lookup.
                    previewBitmaps[0] = BitmapUtil.decodeSampledBitmap(res, bitmapResId, picWidth, picHeight);
                }
                loadedBitmap = previewBitmaps[0];
            }
            picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A real preview is stretched to fill the slot (FIT_XY) and blurred as the screen
            // background. An icon cached earlier is centred over iconBgColor, with a blurred
            // solid-color background.
            if (loadedBitmap != null) {
                if (loadedPackages.contains(theme.packageName)) {
                    picView.setBackgroundColor(iconBgColor);
                    picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    picView.setImageBitmap(loadedBitmap);
                    createColorBitmap(iconBgColor);
                } else {
                    picView.setBackgroundResource(0);
                    picView.setScaleType(ImageView.ScaleType.FIT_XY);
                    picView.setImageBitmap(loadedBitmap);
                    BitmapUtil.setBlurBackground(loadedBitmap, downloadRoot, 16, 2);
                }
            } else {
                // No bitmap: the package's app icon is used instead. A BitmapDrawable icon is
                // cached and its package added to loadedPackages, so the icon branch above handles
                // it next time. For an unknown package the trace is printed and the image is left
                // unset.
                if (packageManager != null) {
                    try {
                        PackageInfo pkginfo = packageManager.getPackageInfo(theme.packageName, 0);
                        ApplicationInfo packageInfo = pkginfo.applicationInfo;
                        if (packageInfo != null) {
                            Drawable drawable = packageInfo.loadIcon(packageManager);
                            if (drawable != null) {
                                picView.setBackgroundColor(iconBgColor);
                                picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                createColorBitmap(iconBgColor);
                                picView.setImageDrawable(drawable);
                                if (drawable instanceof BitmapDrawable) {
                                    bitmapCache.put(theme.packageName, new Bitmap[]{((BitmapDrawable) drawable).getBitmap()});
                                    loadedPackages.add(theme.packageName);
                                }
                            } else {
                                picView.setImageResource(R.drawable.theme_default);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    picView.setImageResource(R.drawable.theme_default);
                }
            }
        } else {
            // Online with a preview URL: Picasso loads it at high priority into previewTarget. On
            // success the bitmap is shown and blurred as the background; on failure the Target
            // changes nothing.
            if (theme.previewUrl != null) {
                RequestCreator request = Picasso.with(this).load(theme.previewUrl);
                request.placeholder(R.drawable.theme_default);
                request.priority(Picasso.Priority.HIGH);
                request.into(previewTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        picView.setImageBitmap(bitmap);
                        applyBlur(ThemeApplyActivity.this, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            } else {
                int previewId = -1;
                // Built-in themes and packages without "launcher" in their name use bundled previews
                if (TextUtils.equals("com.oro.launcher.Native", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.round", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.teardrop", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.s8", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.s8_no_unity", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.ios", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.o.square", theme.packageName)
                        || TextUtils.equals("com.oro.launcher.color_theme", theme.packageName)
                        || TextUtils.equals("launcher.pie.launcher.AndroidP", theme.packageName)
                        || TextUtils.equals("launcher.pie.launcher.Native", theme.packageName)
                        || TextUtils.equals("launcher.pie.launcher.Android_ROUND", theme.packageName)
                        || TextUtils.equals("launcher.mi.launcher.AndroidP", theme.packageName)
                        || TextUtils.equals("launcher.mi.launcher.Native", theme.packageName)
                        || TextUtils.equals("launcher.mi.launcher.Android_ROUND", theme.packageName)
                        || TextUtils.equals("launcher.mi.launcher.Mi10", theme.packageName)
                        || TextUtils.equals("launcher.mi.launcher.Mi10_UNBOUNDED", theme.packageName)
                        || (theme.packageName != null && !theme.packageName.contains("launcher"))) {

                    try {
                        Resources r = null;
                        String packageName = null;
                        // Each case looks up a drawable bundled in this app and sets FIT_XY with
                        // no background. Several names share one drawable; for example,
                        // theme_preview_native serves three Native packages. Names with no case,
                        // including those without "launcher", leave previewId at -1, and no
                        // request is made.
                        switch (theme.packageName) {
                            case "com.oro.launcher.Native":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_native", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);

                                break;
                            case "com.oro.launcher.o":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_o", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.round":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_o_round", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.teardrop":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_o_teardrop", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.square":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_square", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.s8":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_s8", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.s8_no_unity":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_s8_no_unity", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "com.oro.launcher.o.ios":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_ios", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.pie.launcher.AndroidP":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_p", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.pie.launcher.Native":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_native", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.pie.launcher.Android_ROUND":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_o_round", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.mi.launcher.AndroidP":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_p", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.mi.launcher.Native":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_native", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.mi.launcher.Android_ROUND":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_android_o_round", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.mi.launcher.Mi10":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_mi10", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            case "launcher.mi.launcher.Mi10_UNBOUNDED":
                                r = getResources();
                                packageName = getPackageName();
                                previewId = r.getIdentifier("theme_preview_mi10_unbounded", "drawable", packageName);
                                picView.setBackgroundResource(0);
                                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            default:

                                break;
                        }
                        if (previewId != -1) {
                            // The bundled preview is loaded through Picasso into previewTarget; on
                            // failure the Target shows theme_default.
                            RequestCreator request = Picasso.with(this).load(previewId);
                            request.placeholder(R.drawable.theme_default);
                            request.into(previewTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                    picView.setImageBitmap(bitmap);
                                    applyBlur(ThemeApplyActivity.this, bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    picView.setImageResource(R.drawable.theme_default);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // The remaining online themes load previewUrls on the thread pool. The task
                    // adds one view for each loaded bitmap after the first slot.
                    PreviewLoadTask task = new PreviewLoadTask(this);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previewUrls);
                }
            }
        }

    }

    /**
     * Static, so the anonymous Targets reach downloadRoot through the activity passed in.
     */
    static void applyBlur(ThemeApplyActivity activity, Bitmap bitmap) {
        BitmapUtil.setBlurBackground(bitmap, activity.downloadRoot, 16, 2);
    }

    /**
     * Makes a 200x800 bitmap filled with the given color and blurs it onto downloadRoot, so
     * icon-style previews get a background in the icon color.
     */
    private void createColorBitmap(int iconBgColor) {
        Bitmap bitmap = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(iconBgColor);
        BitmapUtil.setBlurBackground(bitmap, downloadRoot, 16, 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_icon) {
            finish();
        } else if (v.getId() == R.id.theme_download_button) {
            final int pos = position;
            // The applying flag stops a second tap from sending another apply broadcast while one
            // is running. It is set only on the online path below.
            if (theme.applying) return;
            MobclickThemeReceiver.onEvent(this,"theme_mine_click_apply_theme");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.applying_theme));
            progressDialog.show();
            if (!theme.online) {
                // Themes that are not online are applied after a 100ms delay through the handler. This gives
                // the progress dialog time to appear first.
                handler.postDelayed(new ThemeApplyRunnable(this, pos), 100);
                return;
            }
            // Marks the theme as applying before the broadcast, so the check above turns away
            // later taps.
            theme.applying = true;
            String themeFileName = theme.name;
            // The action is this app's package name plus .ACTION_APPLY_THEME, and setPackage
            // limits delivery to receivers in this app. The extras carry the untrimmed name; only
            // the wallpaper path below uses the trimmed one.
            Intent applyIntent = new Intent(this.getPackageName() + ".ACTION_APPLY_THEME");
            applyIntent.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
            applyIntent.putExtra("EXTRA_THEME_PKG", theme.packageName);
            applyIntent.putExtra("EXTRA_THEME_NAME", theme.name);
            applyIntent.putExtra("theme_data", theme);
            applyIntent.putExtra("position", pos);
            applyIntent.setPackage(getPackageName());
            sendBroadcast(applyIntent);

            // The wallpaper is looked for first under FileUtils.themeDirName, then under
            // .ThemePlay on external storage. If neither file exists, or the second lookup throws,
            // the apply ends at once through onThemeApplied; otherwise WallpaperApplyTask gets the
            // path.
            themeFileName = themeFileName.trim();
            String wallpaperPath = FileUtils.themeDirName + themeFileName + "/wallpaper.jpg";
            if (FileUtils.fileExists(wallpaperPath)) {
                WallpaperApplyTask task = new WallpaperApplyTask(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
            } else {
                try {
                    wallpaperPath = Environment.getExternalStorageDirectory() + "/.ThemePlay/" + themeFileName + "/wallpaper.jpg";
                    if (FileUtils.fileExists(wallpaperPath)) {
                        WallpaperApplyTask task = new WallpaperApplyTask(this);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
                    } else {
                        onThemeApplied();
                    }
                } catch (Exception e) {
                    onThemeApplied();
                }

            }
        } else if (v.getId() == R.id.delete) {
            // Delete sends an uninstall_theme broadcast with the list position, package and name,
            // then closes the screen. The own-package check matches the visibility rule for the
            // button in onCreate.
            ThemeInfo info = theme;
            String pkg = info.packageName;
            String name = info.name;
            if (TextUtils.equals(getPackageName(), pkg)) {
                return;
            }
            Intent i = new Intent("uninstall_theme");
            i.putExtra("uninstall_position", position);
            i.putExtra("uninstall_pkg", pkg);
            i.putExtra("uninstall_name", name);
            sendBroadcast(i);
            finish();
        }
    }

    /**
     * Called when an apply finishes. Without a dialog, that is before any apply tap, it does
     * nothing, not even the toast.
     */
    final void onThemeApplied() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            Toast.makeText(this, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Recomputes the size with the same formula as onCreate, so a change in the navigation bar
        // or screen config resizes the first preview. Only picView is resized; views added by
        // PreviewLoadTask keep their size.
        if (!layoutReady) return;
        if (picView != null) {
            if (ThemeUtils.isTallScreen(this.getWindowManager())) {
                LogUtils.log(2, "if");
                picHeight = (ScreenConfig.screenHeight - ThemeUtils.dpToPx(this, 74) - ThemeUtils.dpToPx(this, 48)) - ThemeUtils.getNavigationBarHeight(this.getResources());
            } else {
                LogUtils.log(2, "else");
                picHeight = (ScreenConfig.screenHeight - ThemeUtils.dpToPx(this, 74) - ThemeUtils.dpToPx(this, 48));

            }
            picWidth = (int) (picHeight * 0.52);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) picView.getLayoutParams();
            // Setting the params asks for another layout pass, so they are set only on a change.
            if (p.width == picWidth && p.height == picHeight) return;
            p.width = picWidth;
            p.height = picHeight;
            p.rightMargin = p.leftMargin = (ScreenConfig.screenWidth - picWidth) / 2;
            p.topMargin = picHeight / 14;
            picView.setLayoutParams(p);
        }
    }

    /**
     * Looks up a theme_wallpaper string in the package, resolves its value as a drawable there,
     * and applies it unless wallpaperBlocked is set. Returns true only when applyWallpaper was
     * called; any exception, such as a missing package, gives false.
     */
    protected boolean tryApplyWallpaper(String pkg) {
        boolean result = false;
        try {
            Context remoteContext = createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            Resources theRes = remoteContext.getResources();
            int id = theRes.getIdentifier("theme_wallpaper", "string", pkg);
            if (id > 0) {
                String drawableName = theRes.getString(id);
                int wallpaperResId = theRes.getIdentifier(drawableName, "drawable", pkg);
                if (wallpaperResId > 0 && !wallpaperBlocked) {
                    ThemeUtils.applyWallpaper(this, theRes, wallpaperResId);
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Loads up to three preview URLs off the main thread and adds one view per bitmap to
     * picContainer, after the slot made by addPreviewView.
     */
    class PreviewLoadTask extends AsyncTask<String[], Void, Bitmap[]> {

        public PreviewLoadTask(Context context) {
            this.context = context;
        }

        public Context context;

        @Override
        protected Bitmap[] doInBackground(String[]... params) {
            // Result slots match the URL indices; an empty URL or an IOException leaves its slot
            // null. Picasso's get() blocks, so this runs in the background. An OutOfMemoryError
            // calls finish on the activity, and the loop goes on to the next URL.
            String[] urls = params[0];
            Bitmap[] bitmap = new Bitmap[3];
            // 从网络/本地中获取
            for (int i = 0; i < urls.length; i++) {
                if (!TextUtils.isEmpty(urls[i])) {
                    try {
                        bitmap[i] = Picasso.with(context).load(urls[i]).get();
                    } catch (OutOfMemoryError e) {
                        LogUtils.log(2, e);
                        e.printStackTrace();
                        System.gc();
                        ThemeApplyActivity.this.finish();
                    } catch (IOException e) {
                        LogUtils.log(2, e);
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            // A cancelled task adds nothing. Within the loop, null slots are skipped, and so is
            // every item once the activity is finishing.
            if (isCancelled()) {
                return;
            }
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    if (result[i] == null || isFinishing()) {
                        continue;
                    }
                    try {
                        View view = View.inflate(
                                ThemeApplyActivity.this,
                                R.layout.theme_download_theme_pic_item, null);
                        ImageView imageView = (ImageView) view
                                .findViewById(R.id.theme_pic);
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView
                                .getLayoutParams();
                        p.width = picWidth;
                        p.height = picHeight;
                        // If only the first bitmap loaded, it is centred like the main slot.
                        // Otherwise each gets 24dp on the left and 15dp on the right, with 24dp on
                        // the right for the last item or for one followed by a null. Example: with
                        // bitmaps only at 0 and 1, item 0 gets 15dp on the right and item 1 gets
                        // 24dp.
                        if (i == 0 && (i + 1 < result.length && result[i + 1] == null) && (i + 2 < result.length && result[i + 2] == null)) {
                            p.leftMargin = (ScreenConfig.screenWidth - picWidth) / 2;
                            p.rightMargin = (ScreenConfig.screenWidth - picWidth) / 2;
                        } else {
                            p.leftMargin = ThemeUtils.dpToPx(
                                    ThemeApplyActivity.this, 24);
                            if (i == result.length - 1 || (i + 1 < result.length && result[i + 1] == null)) {
                                p.rightMargin = ThemeUtils.dpToPx(
                                        ThemeApplyActivity.this, 24);
                            } else {
                                p.rightMargin = ThemeUtils.dpToPx(ThemeApplyActivity.this, 15);
                            }
                        }
                        // Same top offset as the first slot, a fourteenth of picHeight, so all
                        // previews line up in the horizontal scroll.
                        p.topMargin = picHeight / 14;
                        imageView.setLayoutParams(p);
                        imageView.setImageBitmap(result[i]);
                        picContainer.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                finish();
                Toast.makeText(context,
                        "Ooops! Time Out,try agian please!",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
