/*
 * Holds the memory-clean card of the sidebar list and styles it once, in the constructor, by the
 * background style from SiderBarConfigActivity. Styles 1, 2 and 4 build a divider view with
 * matching layout params and add it to the card's RelativeLayout at the end. Style 3 and any style
 * outside 1 to 4 return early, so they add no divider. Afterwards setItemVisible shows or
 * collapses the whole row, and getCleanToolView hands the embedded cleanup tool to the caller.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.sidebar.view.CleanupToolView;
import common.app.base.utils.HourDiffUtils;

public class MemoryCleanHolder extends RecyclerView.ViewHolder {
    private CleanupToolView cleanToolView;
    private RelativeLayout memoryCleanView;
    public TextView title;
    private View rootView;
    /**
     * Kept for setItemVisible, which needs the display metrics to size the row.
     */
    Context context;

    public MemoryCleanHolder(Context context, View view) {
        super(view);
        this.rootView = view;
        this.memoryCleanView = (RelativeLayout) view.findViewById(R.id.memory_clean_view);
        this.cleanToolView = (CleanupToolView) view.findViewById(R.id.clean_tool_view);
        this.title = (TextView) view.findViewById(R.id.memory_clean_title);
        this.context = context;

        // Both stay null until a style branch fills them; only the branches that reach the final
        // addView set them.
        View divider = null;
        ViewGroup.MarginLayoutParams layoutParams = null;

        int style = SiderBarConfigActivity.getBackgroundStyle(context);
        if (style == 1) {
            this.title.setTextColor(Color.WHITE);

            // Style 1 gives a white title and a blur-colored divider of the blur size, inset by
            // the blur margin on each side.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
            dividerParams.leftMargin =
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur);
            dividerParams.rightMargin =
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur);
            divider = new View(context);
            divider.setBackgroundColor(
                    context
                            .getResources()
                            .getColor(R.color.news_item_divide_blur));
            layoutParams = dividerParams;
        } else if (style == 2) {
            // Style 2 uses the themed title color and a full-width divider in the plain divider
            // color, with no margins.
            this.title.setTextColor(context.getResources().getColor(R.color.search_home_text_color));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_size));
            divider = new View(context);
            divider.setBackgroundColor(
                    context.getResources().getColor(R.color.divide_color));
            layoutParams = dividerParams;
        } else if (style == 3) {
            // Style 3 turns the card into a bordered card. Its left, right and bottom margins are
            // 20 raw pixels, not converted from dp, and are changed in place on the card's own
            // params object. It returns before addView, so no divider is added.
            HourDiffUtils.setTextColor(context,
                    R.color.sidebar_card_text_color, this.title);
            this.memoryCleanView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_background));
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) this.memoryCleanView.getLayoutParams();
            cardParams.leftMargin = 20;
            cardParams.rightMargin = 20;
            cardParams.bottomMargin = 20;
            return;
        } else if (style != 4) {
            return;
        } else {
            // Style 4 drops the title, so the top and bottom margins on the tool
            // view give the card its spacing.
            this.title.setVisibility(View.GONE);
            // Each margin is converted from dp with the screen's metrics: 20dp above and below the
            // tool view, 10dp on each side of the card, and 0 on the card's top and bottom.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewGroup.MarginLayoutParams clearToolMarginLayoutParams = (ViewGroup.MarginLayoutParams) cleanToolView.getLayoutParams();
            clearToolMarginLayoutParams.topMargin = SidebarUtils.dpToPx(20.0f, displayMetrics);
            clearToolMarginLayoutParams.bottomMargin = SidebarUtils.dpToPx(20.0f, displayMetrics);
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) this.memoryCleanView.getLayoutParams();
            cardParams.leftMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
            cardParams.rightMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
            cardParams.bottomMargin = SidebarUtils.dpToPx(0.0f, displayMetrics);
            cardParams.topMargin = SidebarUtils.dpToPx(0.0f, displayMetrics);
            // Unlike styles 1 and 2, these are RelativeLayout params, so the bottom-align rule
            // below can be added to them.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
            // Pins the divider to the bottom edge of the card.
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divider = new View(context);
            // A result of -1 from getCustomColor(context, 3) is taken as no custom color, and the
            // plain blur divider color is used. Any other value is blended with that color through
            // SidebarUtils.blendColors.
            int customColor = SidebarUtils.getCustomColor(context, 3);
            int color = context.getResources().getColor(R.color.news_item_divide_blur);
            if (customColor != -1) {
                color = SidebarUtils.blendColors(customColor, color);
            }
            divider.setBackgroundColor(color);
            layoutParams = dividerParams;
        }

        // Only styles 1, 2 and 4 reach this line. The divider is added as the card's last child,
        // so it is drawn over the card's other children.
        this.memoryCleanView.addView(divider, layoutParams);
    }

    public CleanupToolView getCleanToolView() {
        return cleanToolView;
    }

    /**
     * Shows the row at a fixed 115dp height and full width, or marks it GONE and also sets both
     * its width and height to 0.
     */
    public void setItemVisible(boolean isShow) {
        // The item view's params must be RecyclerView.LayoutParams, which they are once the row
        // sits in a RecyclerView; params of any other type throw ClassCastException at this cast.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isShow) {
            layoutParams.height = SidebarUtils.dpToPx(115.0f, context.getResources().getDisplayMetrics());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Setting the params back requests a new layout, so the size change takes effect.
        itemView.setLayoutParams(layoutParams);
    }

}
