/*
 * A pager adapter giving one FIT_CENTER ImageView per screenshot bitmap. Each view is added when
 * the pager asks for a page and removed when the pager lets it go.
 */
package com.welrovan.theme.store.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The screenshots of a theme, one page each. */
public class ThemePreviewAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<Bitmap> screenshots;

    public ThemePreviewAdapter(Activity activity, List<Bitmap> screenshots) {
        this.activity = activity;
        this.screenshots = screenshots;
    }

    @Override
    public int getCount() {
        // Read on every pager update, so the list must not change without notifyDataSetChanged.
        return screenshots.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(screenshots.get(position));
        container.addView(view);
        // The view itself is the page key, which isViewFromObject checks by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view. The bitmap stays in the list, so the page can be rebuilt later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
