/*
 * Backs the Mine themes grid with a list of ThemeInfo. Each cell shows the preview picture, loaded
 * through Picasso or else the default drawable, and the name, colored when the theme is in use. A
 * tap on the picture opens ThemeApplyActivity with the theme and its position. After release the
 * list is dropped and getCount reports zero.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;
import com.welrovan.theme.store.data.ThemeInfo;

import java.util.List;

/** The Mine themes: picture and name, the one in use marked; a tap opens the theme's apply screen. */
public class ThemeAdapter extends BaseAdapter {
    private final Context context;
    private List<ThemeInfo> themes;

    public ThemeAdapter(Context context, List<ThemeInfo> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * getItem and getView read the list directly, so they only work while it is set.
     */
    public void release() {
        themes = null;
    }

    @Override
    public int getCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cv = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.theme_latest_view_item, parent, false);
        final ThemeInfo theme = themes.get(position);
        TextView name = (TextView) cv.findViewById(R.id.theme_name);
        name.setText(theme.name);
        // Selected themes use the color resource, and all others a fixed opaque grey.
        name.setTextColor(theme.selected ? context.getResources().getColor(R.color.theme_store_text_selected_color) : 0xff6c6c6c);
        // Hides the like counter of the shared item layout on this page.
        cv.findViewById(R.id.theme_like).setVisibility(View.GONE);
        ImageView imageView = (ImageView) cv.findViewById(R.id.image_view);
        if (!TextUtils.isEmpty(theme.previewUrl)) {
            // Picasso shows theme_default while loading. A new request on a recycled ImageView
            // replaces the one it had before.
            Picasso.with(context).load(theme.previewUrl).placeholder(R.drawable.theme_default).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.theme_default);
        }
        // The listener is set on the picture only. It is set again on every bind so that a
        // recycled cell opens its current theme and position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThemeApplyActivity.class);
                // The two-argument putExtra only accepts this value because ThemeInfo is
                // Serializable or Parcelable.
                intent.putExtra("theme_data", theme);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        cv.setTag(theme);
        return cv;
    }
}
