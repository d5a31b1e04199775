/*
 * Holds the head row of the news section: a loading image, a title and the head frame. A click
 * anywhere on the row launches WebviewActivity. The constructor styles the frame, title and
 * loading image by background style, then hides the title for every style.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p.ad.WebviewActivity;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;

public class NewsLoadingHolder extends RecyclerView.ViewHolder {
    public ImageView loadImage;
    public FrameLayout headLayout;
    public TextView title;

    public NewsLoadingHolder(Context context, View view) {
        super(view);
        // the news card's head opens the web news page (its events name a desktop news entry)
        view.setOnClickListener(v -> WebviewActivity.launch(context));
        this.loadImage =
                (ImageView) view.findViewById(R.id.news_load);
        this.title = (TextView) view.findViewById(R.id.news_text);
        this.headLayout = (FrameLayout) view.findViewById(R.id.sidebar_news_head);

        int style = SiderBarConfigActivity.getBackgroundStyle(context);

        // Same nesting as NewsItemHolder: style 1 takes the last else, style 2 the middle else,
        // style 3 the inner else, and style 4 the innermost if. Any other style gets only the
        // click listener and the hidden title.
        if (style != 1) {
            if (style != 2) {
                if (style != 3) {
                    // Style 4 insets the head by 10dp on each side. The title uses the custom
                    // color, or white when getCustomColor returns -1.
                    if (style == 4) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headLayout.getLayoutParams();
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        layoutParams.leftMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
                        layoutParams.rightMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
                        int customColor = SidebarUtils.getCustomColor(context, 3);
                        if (customColor != -1) {
                            this.title.setTextColor(customColor);
                        } else {
                            this.title.setTextColor(Color.WHITE);
                        }
                        this.loadImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_loading_blur));
                    }
                } else {
                    // Style 3 gives the head frame the head-card drawable with 20 raw pixel side
                    // margins, matching the style 3 news rows below it.
                    this.headLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_back_toolhead));
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headLayout.getLayoutParams();
                    layoutParams.leftMargin = 20;
                    layoutParams.rightMargin = 20;
                    this.title.setTextColor(context.getResources().getColor(R.color.sidebar_card_text_color));
                    this.loadImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_loading));
                }
            } else {
                // Style 2 uses the themed title color and the plain loading drawable.
                this.title.setTextColor(context.getResources().getColor(R.color.search_home_text_color));
                this.loadImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_loading));
            }
        } else {
            // Style 1 uses a white title and the blur loading drawable, the same drawable style 4
            // uses.
            this.title.setTextColor(Color.WHITE);
            this.loadImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_loading_blur));
        }
        // Runs for every style: the title starts hidden; the adapter shows it once the news has loaded.
        this.title.setVisibility(View.INVISIBLE);
    }


}
