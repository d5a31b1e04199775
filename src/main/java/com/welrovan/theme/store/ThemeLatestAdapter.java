/*
 * Grid adapter for the newest themes, followed by one extra trailing cell that leads to the full
 * theme list. getCount reports the list size plus one. getView fills positions below the list size
 * with a preview loaded from previewUrl through Picasso and a like counter kept through
 * IconPackLoader. The last position shows a fixed image that switches ThemeTabActivity to page 1.
 * The context passed in must be an Activity, and releaseResources nulls the activity, inflater and
 * list, so it must follow the last getView.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import app.icon.IconPackLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ThemeLatestAdapter extends BaseAdapter {
	
	/**
	 * The constructor casts its context to this type, so a non-Activity context throws
	 * ClassCastException.
	 */
	private Activity activity;
	
	protected LayoutInflater inflater;
	private List<ThemeInfo> themes;
	private int likeCount;
	/**
	 * Shared by all rows and overwritten on each bind and click.
	 */
	private Boolean liked;
	private int itemWidth;
	private int itemHeight;
	private int columnCount;
	
	public ThemeLatestAdapter(Context context, List<ThemeInfo> themes) {
		this.activity = (Activity) context;
		if (ThemeTabActivity.isSmallScreen) {
			context.getResources();
		}
		@SuppressWarnings("unused")
		android.util.LruCache<String, Bitmap[]> bitmapCache = new android.util.LruCache<String, Bitmap[]>(10);
		this.themes = themes;
		this.columnCount = this.activity.getResources().getInteger(R.integer.theme_grid_columns_online);
		//减去列间距后均分屏幕宽度
		this.itemWidth = (int) ((ScreenConfig.screenWidth - 14 * (this.columnCount + 1) * ScreenConfig.density) / this.columnCount);
		// Cells use the same size formula as ThemeGridAdapter: the screen width minus column gaps,
		// split evenly, with a height of 1.78 times the width.
		this.itemHeight = (int) (this.itemWidth * 1.78f);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Calls release on each theme and empties the caller's list before dropping it. Later getView
	 * calls would fail.
	 */
	public void releaseResources() {
		activity = null;
		inflater = null;
		int len = themes.size();
		for (int i = 0; i < len; i++) {
			ThemeInfo s = themes.get(i);
			s.release();
		}
		themes.clear();
		themes = null;
	}
	
	@Override
	public int getCount() {
		if (themes != null) {
			// The extra count is the trailing "more themes" cell.
			return themes.size() + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below themes.size() have an element; the trailing cell has no entry in
		// the list.
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		if (cv == null) {
			cv = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
		}
		LinearLayout descriptionContainer = (LinearLayout) cv.findViewById(R.id.description_container);
		final TextView name = (TextView) cv.findViewById(R.id.theme_name);
		final ImageView ivLike = (ImageView) cv.findViewById(R.id.theme_like_icon);
		final TextView tvLike = (TextView) cv.findViewById(R.id.theme_like_num);
		final LinearLayout llLike = (LinearLayout) cv.findViewById(R.id.theme_like);
		ImageView imageView = (ImageView) cv.findViewById(R.id.image_view);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = this.itemWidth;
		lp.height = this.itemHeight;
		imageView.setLayoutParams(lp);
		// The position equal to the list size is the trailing cell. Its caption is hidden, either
		// GONE or INVISIBLE depending on where it falls in the row.
		if (position == this.themes.size()) {//“更多主题”
			if (this.columnCount == 2) {
				// With 2 columns and 5 themes the cell sits at position 5, 5 % 2 = 1, so its
				// caption stays INVISIBLE and keeps the row height equal to the image beside it.
				switch (position % 2) {
				case 0://另起一行，不显示
					descriptionContainer.setVisibility(View.GONE);
					break;
				case 1://与上一个图片同行
					descriptionContainer.setVisibility(View.INVISIBLE);
					break;
				}
			}else if (this.columnCount == 3) {
				// With 3 columns and 6 themes, position 6 gives 6 % 3 = 0 and the caption is GONE;
				// with 7 themes, 7 % 3 = 1 gives INVISIBLE. Column counts other than 2 or 3 leave
				// the visibility from the recycled view.
				switch (position % 3) {
				case 0://另起一行，不显示
					descriptionContainer.setVisibility(View.GONE);
					break;
				case 1://与上一个图片同行
					descriptionContainer.setVisibility(View.INVISIBLE);
					break;
				case 2:
					descriptionContainer.setVisibility(View.INVISIBLE);
					break;
				}
			}
			// The trailing cell does not set a tag, so a recycled view keeps its earlier one.
			Picasso.with(activity).load(R.drawable.theme_latest_more_themes).into(imageView, null);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switches the activity to page 1.
					if (activity instanceof ThemeTabActivity) {
						((ThemeTabActivity)activity).selectPage(1);
					}
				}
			});
		}else if (position < this.themes.size()) {
			// The caption is reset to visible because a recycled view may come from the trailing
			// cell.
			descriptionContainer.setVisibility(View.VISIBLE);
			final ThemeInfo theme = this.themes.get(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping an installed theme does nothing here.
					if (theme.online) {
						Intent intent = new Intent(activity, ThemeDownloadActivity.class);
						intent.putExtra("theme_data", theme);
						activity.startActivity(intent);
					}
				}
			});
			
			// The default image is set first so a recycled row never shows another theme's preview
			// while loading or when previewUrl is empty.
			imageView.setImageResource(R.drawable.theme_default);
			try {
					if (!TextUtils.isEmpty(theme.previewUrl)) {
						RequestCreator req = Picasso.with(activity).load(theme.previewUrl);
						req.placeholder(R.drawable.theme_default);
					    req.into(imageView, null);
					}
			}catch (OutOfMemoryError e) {
				System.gc();
				imageView.setImageResource(R.drawable.theme_default);
			}catch (Exception e) {
				imageView.setImageResource(R.drawable.theme_default);
	        }
			name.setText(theme.name);
			//获取主题点赞数
			likeCount = IconPackLoader.getLikeNum(activity, theme.name, theme.likeNum);
			liked = IconPackLoader.isLiked(activity, theme.name);
			//本地赞数与主题数据相差过大时重置
			if (likeCount - theme.likeNum > 1 || likeCount - theme.likeNum < 0) {
				// Only a local count equal to likeNum or one above it is kept. For example, with
				// likeNum 4 a stored 6 is reset to 4 and saved.
				likeCount = theme.likeNum;
				IconPackLoader.saveLikeNum(activity, theme.name, likeCount);
			}
			tvLike.setText("" + likeCount);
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
					likeCount = IconPackLoader.getLikeNum(activity, theme.name, theme.likeNum);
					// The stored count and state are re-read at click time because the shared
					// fields may hold another row's values.
					liked = IconPackLoader.isLiked(activity, theme.name);
					if (!liked) {
						IconPackLoader.voteUpTheme(activity, theme);
						tvLike.setText("" + (likeCount + 1));
						IconPackLoader.saveLikeNum(activity, theme.name, likeCount + 1);	
						theme.likeNum = likeCount + 1;
						ivLike.setImageResource(R.drawable.ic_love_selected);
						IconPackLoader.saveLikeState(activity, theme.name, true);
						theme.liked = true;
						// The analytics event is sent only when a like is added, not when one is
						// removed.
						MobclickThemeReceiver.onEvent(activity, "theme_click_favorite");
					}else {
						IconPackLoader.voteDownTheme(activity, theme);
						tvLike.setText("" + (likeCount - 1));
						IconPackLoader.saveLikeNum(activity, theme.name, likeCount - 1);	
						theme.likeNum = likeCount - 1;
						ivLike.setImageResource(R.drawable.ic_love);
						IconPackLoader.saveLikeState(activity, theme.name, false);
						theme.liked = false;
					}
					//点赞动画
					Animation a = AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim);
					ivLike.startAnimation(a);
				}
			});
			cv.setTag(theme);
		}
		return  cv;
	}

	
}
