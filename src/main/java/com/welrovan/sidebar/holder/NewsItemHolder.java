/*
 * Holds one news row and colors it by background style: the title, source and time text, a brief
 * divider and an item divider. The nested ifs pick one color branch for each of styles 1 to 4. A
 * second chain then sets the row background for styles 1 to 3 only. Style 4 also insets the row by
 * 10dp on each side, and it takes its colors from a custom color when getCustomColor supplies one.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import common.app.base.utils.HourDiffUtils;

public class NewsItemHolder extends RecyclerView.ViewHolder {

    public TextView source;
    public ImageView thumb;
    /**
     * Declares two TextView fields, one for the time and one for the title.
     */
    public TextView time,title;
    public LinearLayout rootLayout;
    public View briefDivider;
    public View itemDivider;


    public NewsItemHolder(Context context, View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.news_title);
        this.source = (TextView) view.findViewById(R.id.news_source);
        this.thumb = (ImageView) view.findViewById(R.id.news_thumb);
        this.time = (TextView) view.findViewById(R.id.news_obtain_time);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.root);
        this.briefDivider = view.findViewById(R.id.news_brief_divider);
        this.itemDivider = view.findViewById(R.id.item_divide);

        int style = SiderBarConfigActivity.getBackgroundStyle(context);

        // Read from the outside in: style 1 takes the last else, style 2 the middle else, style 3
        // the inner else, and style 4 the innermost if. Any other value sets no colors.
        if (style != 1) {
            if (style != 2) {
                if (style != 3) {
                    if (style == 4) {
                        // The 10dp side inset matches the style 4 news head in NewsLoadingHolder,
                        // so the head and body edges line up.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        layoutParams.leftMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
                        layoutParams.rightMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
                        // With no custom color (-1), the text and the brief divider take
                        // sidebar_card2_text_color, and the item divider takes the blur divider
                        // color.
                        int customColor = SidebarUtils.getCustomColor(context, 3);
                        if (customColor == -1) {
                            HourDiffUtils.setTextColor(context,
                                    R.color.sidebar_card2_text_color, this.title);
                            this.source.setTextColor(context.getResources().getColor(R.color.sidebar_card2_text_color));
                            HourDiffUtils.setTextColor(context,
                                    R.color.sidebar_card2_text_color, this.time);
                            this.briefDivider.setBackgroundColor(context.getResources().getColor(R.color.sidebar_card2_text_color));
                            this.itemDivider.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide_blur));
                            // Returning here skips the background chain below, which has no style
                            // 4 case anyway.
                            return;
                        }
                        // With a custom color, the text and the brief divider use it directly, and
                        // the item divider blends it with the blur divider color.
                        this.title.setTextColor(customColor);
                        this.source.setTextColor(customColor);
                        this.time.setTextColor(customColor);
                        this.briefDivider.setBackgroundColor(customColor);
                        this.itemDivider.setBackgroundColor(SidebarUtils.blendColors(customColor, context.getResources().getColor(R.color.news_item_divide_blur)));
                    }
                } else {
                    // Style 3 sets the body-card drawable here, and the chain below sets it again.
                    // Its 20 raw pixel side margins match the style 3 news head and the more row.
                    view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_back_toolbody));
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = 20;
                    layoutParams.rightMargin = 20;
                    // In style 3 the title takes the news title color, while the source, time and
                    // brief divider take the card text color.
                    HourDiffUtils.setTextColor(context,
                            R.color.news_title_color, this.title);
                    this.source.setTextColor(context.getResources().getColor(R.color.sidebar_card_text_color));
                    HourDiffUtils.setTextColor(context,
                            R.color.sidebar_card_text_color, this.time);
                    this.briefDivider.setBackgroundColor(context.getResources().getColor(R.color.sidebar_card_text_color));
                    this.itemDivider.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide));
                }
            } else {
                HourDiffUtils.setTextColor(context,
                        R.color.news_title_color, this.title);
                this.source.setTextColor(context.getResources().getColor(R.color.news_source_color));
                HourDiffUtils.setTextColor(context,
                        R.color.news_source_color, this.time);
                this.briefDivider.setBackgroundColor(context.getResources().getColor(R.color.news_source_color));
                this.itemDivider.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide));
            }
        } else {
            this.title.setTextColor(Color.WHITE);
            this.source.setTextColor(context.getResources().getColor(R.color.news_time_color_blur));
            HourDiffUtils.setTextColor(context,
                    R.color.news_time_color_blur, this.time);
            this.briefDivider.setBackgroundColor(context.getResources().getColor(R.color.news_time_color_blur));
            this.itemDivider.setBackgroundColor(context.getResources().getColor(R.color.news_item_divide_blur));
        }

        // Styles 1 and 2 get their own selector drawables, and style 3 reapplies its card
        // drawable. Style 4 and any other style keep the background from the layout.
        if (style == 1) {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_item_blur_selector));
        } else if (style == 2) {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.news_item_selector));
        } else if (style == 3) {
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_back_toolbody));
        }

    }


}
