/*
 * Grid adapter that shows theme preview images with a like counter under each. getView sizes every
 * image cell from the screen width and column count, then picks a preview source. For installed
 * themes (not online) it tries a drawable from the theme's own package, then a local preview file.
 * Otherwise it loads previewUrl through Picasso, or a bundled drawable when the package name is
 * one of the built-in launcher themes. Decoded bitmaps are cached per package name and shared by
 * both local loaders, like counts and states are read and written through IconPackLoader, and
 * releaseResources nulls the context, inflater and list, so it must come after the last getView.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ScreenConfig;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.ThemeUtils;

import app.icon.BitmapUtil;
import app.icon.IconPackLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {

	private Context context;
	
	protected LayoutInflater inflater;
	private List<ThemeInfo> themes;
	/**
	 * Each value is a one-element array so a slot can be cached before its bitmap is decoded and
	 * filled in later. With the default entry size of 1, the cache holds at most 20 packages.
	 */
	private android.util.LruCache<String, Bitmap[]> bitmapCache;
	/**
	 * Shared by every row and overwritten on each getView and like click, so these hold only the
	 * most recent row's values.
	 */
	private int likeCount;
	private boolean liked;
	private int itemWidth;
	private int itemHeight;
	private int columnCount;
	/**
	 * Drawable names tried in this order when a theme package gives no preview name through its
	 * "theme_preview1" string.
	 */
	public static final String[] previewNames = {
		"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
	};
	/**
	 * Chooses the Picasso priority for previewUrl loads started in later getView calls.
	 */
	private boolean lowQuality = false;
	
	public ThemeGridAdapter(Context context, List<ThemeInfo> themes) {
		this.context = context;
		if (ThemeTabActivity.isSmallScreen) {
			context.getResources();
		}
		bitmapCache = new android.util.LruCache<String, Bitmap[]>(20);
		this.themes = themes;
		this.columnCount = this.context.getResources().getInteger(R.integer.theme_grid_columns_online);
		//减去列间距后均分屏幕宽度
		this.itemWidth = (int) ((ScreenConfig.screenWidth - 14 * (this.columnCount + 1) * ScreenConfig.density) / this.columnCount);
		// For example, a 1080-pixel screen at density 3 with 3 columns gives an item width of
		// (1080 - 14*4*3) / 3 = 304 and a height of 304 * 1.78 = 541.12, truncated to 541.
		this.itemHeight = (int) (this.itemWidth * 1.78f);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The cache is keyed only by package name, so a bitmap stored by loadPackagePreview for the
	 * same package is returned here without the file being read. With a null package name nothing
	 * is cached and the file is decoded on every call.
	 */
	private Bitmap loadPreviewFromFile(int position, String previewFilePath) {
		ThemeInfo t = themes.get(position);
		String pkgName = t.packageName;
		Bitmap[] bs = null;
		if (null != pkgName){
			bs = bitmapCache.get(pkgName);
		}
		if (bs == null || bs[0] == null) {
			if (null == bs){
				bs = new Bitmap[1];
				if (null != pkgName){
					// The empty slot is cached before decoding, so after a failed decode it stays
					// empty and the next call tries again.
					bitmapCache.put(pkgName, bs);
				}
			}
			if (bs[0] == null) {
				// Decodes the image scaled to the cell size from the constructor.
				bs[0] = BitmapUtil.decodeBitmapFromFile(previewFilePath, itemWidth, itemHeight);
				if (bs[0] == null) {
					try {
						File f = new File(previewFilePath);
						// An undecodable preview file is removed from disk.
						f.delete();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bs[0];
	}
	
	/**
	 * On a cache miss, opens the theme package's resources and resolves a preview drawable from
	 * them. If the package is not installed, NameNotFoundException falls back to this app's own
	 * context, so the lookups below run against this app's resources.
	 */
	private Bitmap loadPackagePreview(String pkgName) {
		Bitmap[] bs = null;
		if (null != pkgName){
			bs = bitmapCache.get(pkgName);
		}
		Context packageContext = null;
		Resources packageRes = null;
		if (bs == null || bs[0] == null) {
			// After releaseResources the list is null, and no preview is loaded.
			if (themes == null) return null;
			try {
				packageContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				packageContext = context;
				e.printStackTrace();
			}
			if (packageContext == null) {
				return null;
			}
			packageRes = packageContext.getResources();
			// A fresh slot replaces any cached one whose bitmap is still null.
			bs = new Bitmap[1];
			if (null != pkgName){
				bitmapCache.put(pkgName, bs);
			}
		}
		if (bs[0] == null) {
			int resId = 0;
			if (pkgName.equals("com.oro.launcher.Native")) {
				// The built-in launcher themes resolve their preview from this app's package name
				// rather than the theme package's.
				resId = packageRes.getIdentifier("theme_preview_native", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o")) {
				resId = packageRes.getIdentifier("theme_preview_android_o", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.round")) {
				resId = packageRes.getIdentifier("theme_preview_android_o_round", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.teardrop")) {
				resId = packageRes.getIdentifier("theme_preview_android_o_teardrop", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.square")) {
				resId = packageRes.getIdentifier("theme_preview_android_square", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.ios")) {
				resId = packageRes.getIdentifier("theme_preview_android_ios", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.s8")) {
				resId = packageRes.getIdentifier("theme_preview_android_s8", "drawable", this.context.getPackageName());
			}
			else if (pkgName.equals("com.oro.launcher.o.s8_no_unity")){
				resId = packageRes.getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.context.getPackageName());
			}
			else{
				// A theme package can name its preview drawable through a string resource called
				// "theme_preview1".
				int tmpId = packageRes.getIdentifier("theme_preview1", "string", 
						packageContext.getPackageName());
				if (tmpId > 0) {
					String name = packageRes.getString(tmpId);
					resId = packageRes.getIdentifier(name, "drawable", packageContext.getPackageName());
				}
				// With no usable name, the first entry of previewNames that exists as a drawable
				// wins.
				if (resId == 0) {
					int num = previewNames.length;
					for (int i = 0; i < num; i++) {
						resId = packageRes.getIdentifier(previewNames[i], "drawable", packageContext.getPackageName());
						if (resId > 0) break;
					}
				}
			}
			// resId is still 0 here if none of the candidate names matched.
			bs[0] = BitmapUtil.decodeBitmapFromResource(packageRes, resId, itemWidth, itemHeight);
		}
		return bs[0];
	}
	
	/**
	 * Shows the local preview file. When it cannot be decoded, the cell gets the default
	 * background and the file path is deleted again through FileUtils.
	 */
	private void bindThemeImage(ImageView imageView, ThemeInfo theme, int position) {
		try {
			Bitmap b = loadPreviewFromFile(position, theme.previewPath);
			if (b == null) {
				imageView.setBackgroundResource(R.drawable.theme_default);
				FileUtils.deleteFile(theme.previewPath);
			}else {
				imageView.setImageDrawable(new BitmapDrawable(b));
			}
		}catch (OutOfMemoryError e) {
			// On OutOfMemoryError the cell falls back to the default background instead of the
			// error propagating.
			System.gc();
			imageView.setBackgroundResource(R.drawable.theme_default);
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		// Returns 0 after releaseResources has nulled the list.
		if (themes != null) {
			return themes.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given, so every view property set below has to be set on each
	 * call, or the recycled row keeps what an earlier row left there.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		if (cv == null) {
			cv = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
		}
		final ThemeInfo theme = this.themes.get(position);
		TextView name = (TextView) cv.findViewById(R.id.theme_name);
		ImageView imageView = (ImageView) cv.findViewById(R.id.image_view);
		final ImageView ivLike = (ImageView) cv.findViewById(R.id.theme_like_icon);
		final TextView tvLike = (TextView) cv.findViewById(R.id.theme_like_num);
		final LinearLayout llLike = (LinearLayout) cv.findViewById(R.id.theme_like);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// Forces the image to the computed cell size so every column lines up.
		lp.width = this.itemWidth;
		lp.height = this.itemHeight;
		imageView.setLayoutParams(lp);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Online themes open the download screen with the ThemeInfo passed as the
				// "theme_data" extra, and installed ones are opened directly.
				if (theme.online) {
					Intent intent = new Intent(context, ThemeDownloadActivity.class);
					intent.putExtra("theme_data", theme);
					context.startActivity(intent);
				}else {
					ThemeUtils.openTheme(context, theme.packageName);
				}
				// Both analytics events fire on every tap, whichever branch ran.
				MobclickThemeReceiver.onEventWithLabel(context, "ThemeStore", "goToPlayStore");
				MobclickThemeReceiver.onEventWithLabel(context, "ThemeStore", "onLineTab_position: "+position);
			}
		});
		
		try {
			// For an installed theme, the package's own preview is set first; the branches below
			// can still replace it.
			if (!theme.online) {//内置主题
				Bitmap b = loadPackagePreview(theme.packageName);
				if (b != null) {
					imageView.setImageBitmap(b);
				}
			}

			// The local file is used only for installed themes whose preview file exists. An
			// installed theme without a file still enters the else branch, where a non-null
			// previewUrl or a matched built-in name replaces the package preview set above.
			if (FileUtils.fileExists(theme.previewPath) && !theme.online) {
				bindThemeImage(imageView, theme, position);
			}else {

				if (null != theme.previewUrl) {
					RequestCreator req = Picasso.with(context).load(theme.previewUrl);
					req.placeholder(R.drawable.theme_default);
					// setLowQuality lowers the priority of these network loads.
					req.priority(lowQuality ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
					req.into(imageView, null);
				}else {
					String packageName = theme.packageName;
					// A null packageName makes this switch throw, which the catch below turns into
					// the default background. Names not listed leave the image as it was, either
					// the package preview or the recycled row's old image.
					switch(packageName) {
					case "com.oro.launcher.Native":
						int resId = context.getResources().
						getIdentifier("theme_preview_native", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o":
						resId = context.getResources().
						getIdentifier("theme_preview_android_o", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.round":
						resId = context.getResources().
						getIdentifier("theme_preview_android_o_round", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.teardrop":
						resId = context.getResources().
						getIdentifier("theme_preview_android_o_teardrop", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.square":
						resId = context.getResources().
						getIdentifier("theme_preview_android_square", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.ios":
						resId = context.getResources().
						getIdentifier("theme_preview_android_ios", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.s8":
						resId = context.getResources().
						getIdentifier("theme_preview_android_s8", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					case "com.oro.launcher.o.s8_no_unity":
						resId = context.getResources().
						getIdentifier("theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
						Picasso.with(context).load(resId).placeholder(R.drawable.theme_default).into(imageView, null);
						break;
					}
				}
			}
		}catch (OutOfMemoryError e) {
			// OutOfMemoryError and any other exception while binding the image fall back to the
			// default background, and the rest of the row is still filled.
			System.gc();
			imageView.setBackgroundResource(R.drawable.theme_default);
			e.printStackTrace();
		}catch (Exception e) {
            imageView.setBackgroundResource(R.drawable.theme_default);
            e.printStackTrace();
        }
		name.setText(theme.name);
		//获取主题点赞数
		likeCount = IconPackLoader.getLikeNum(context, theme.name, theme.likeNum);
		// The saved like count defaults to the theme's own likeNum when none is stored.
		liked = IconPackLoader.isLiked(context, theme.name);
		//本地赞数与主题数据相差过大时重置
		if (likeCount - theme.likeNum > 1 || likeCount - theme.likeNum < 0) {
			// Only a local count equal to likeNum or one above it is kept. For example, with
			// likeNum 10 a stored 10 or 11 is shown, while 9 or 12 is reset to 10 and saved.
			likeCount = theme.likeNum;
			IconPackLoader.saveLikeNum(context, theme.name, likeCount);
		}
		tvLike.setText("" + likeCount);
		// The ThemeInfo mirrors the stored like state so later readers of this object see it.
		theme.liked = liked;
		if (liked) {
			ivLike.setImageResource(R.drawable.ic_love_selected);
		}else {
			ivLike.setImageResource(R.drawable.ic_love);
		}
		llLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新获取赞数和点赞状态
				likeCount = IconPackLoader.getLikeNum(context, theme.name, theme.likeNum);
				// Re-reads the stored count and state because the shared fields may belong to
				// another row by the time of the click.
				liked = IconPackLoader.isLiked(context, theme.name);
				// Toggles the like. From a stored count of 10, a like shows and saves 11 and sets
				// likeNum to 11, so the next getView finds a difference of 0 and keeps it.
				if (!liked) {
					IconPackLoader.voteUpTheme(context, theme);
					tvLike.setText("" + (likeCount + 1));
					IconPackLoader.saveLikeNum(context, theme.name, likeCount + 1);	
					theme.likeNum = likeCount + 1;
					ivLike.setImageResource(R.drawable.ic_love_selected);
					IconPackLoader.saveLikeState(context, theme.name, true);
					theme.liked = true;
				}else {
					// Unliking lowers the shown and saved count and likeNum by one.
					IconPackLoader.voteDownTheme(context, theme);
					tvLike.setText("" + (likeCount - 1));
					IconPackLoader.saveLikeNum(context, theme.name, likeCount - 1);	
					theme.likeNum = likeCount - 1;
					ivLike.setImageResource(R.drawable.ic_love);
					IconPackLoader.saveLikeState(context, theme.name, false);
					theme.liked = false;
				}
				//点赞动画
				Animation a = AnimationUtils.loadAnimation(context, R.anim.like_icon_anim);
				// The icon animation plays for both like and unlike.
				ivLike.startAnimation(a);
			}
		});
		// The row view is tagged with its ThemeInfo.
		cv.setTag(theme);
		return  cv;
	}
	
	/**
	 * Calls release on each theme and empties the list. That list object is the one passed to the
	 * constructor, so the caller's list is emptied too. Afterwards getCount returns 0, but getItem
	 * and getView would fail because the list and inflater are null.
	 */
	public void releaseResources() {
		context = null;
		inflater = null;
		int len = themes.size();
		for (int i = 0; i < len; i++) {
			ThemeInfo s = themes.get(i);
			s.release();
		}
		themes.clear();
		themes = null;
		if (bitmapCache != null) {
			// -1 evicts every entry.
			bitmapCache.trimToSize(-1);
		}
	}
	
	/**
	 * Only loads started by later getView calls use the new priority; requests already queued keep
	 * theirs.
	 */
	public void setLowQuality(boolean lowQuality) {
		this.lowQuality = lowQuality;
	}

}
