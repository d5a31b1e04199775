/*
 * Builds the bottom row of the sidebar list once, in the constructor, and keeps its config layout,
 * blank spacer, item container and divider in public fields for the adapter. The row is styled by
 * the background style that SiderBarConfigActivity reports. The spacer is resized to the system
 * navigation bar height when ProtectionPrefs reports a navigation bar. For styles 1 to 4 a new
 * divider view is built and inserted at index 0 of the item container, so it sits above the row's
 * items.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.ProtectionPrefs;
import com.welrovan.sidebar.SiderBarConfigActivity;

public class BottomConfigHolder extends RecyclerView.ViewHolder {
    public RelativeLayout configLayout;
    public View blankView;
    public LinearLayout itemContainer;
    public View dividerView;

    public BottomConfigHolder(Context context, View view) {
        super(view);
        itemContainer = (LinearLayout) view.findViewById(R.id.sidebar_config_bottom_item_view);
        configLayout = (RelativeLayout) view.findViewById(R.id.siderbar_config);
        this.blankView = view.findViewById(R.id.bottom_blank);
        ImageView imageView = (ImageView) view.findViewById(R.id.sidebar_setting_iv);
        // Style 1 swaps the settings icon for its blur drawable; the other styles keep the icon
        // set in the layout.
        if (SiderBarConfigActivity.getBackgroundStyle(view.getContext()) == 1) {
            imageView.setImageResource(R.drawable.siderbar_config_blur);
        }
        if (ProtectionPrefs.hasNavigationBar(view.getContext())) {
            ViewGroup.LayoutParams layoutParams = this.blankView.getLayoutParams();
            Resources resources = view.getContext().getResources();
            // Looks up the platform's navigation_bar_height dimen by name in the android package,
            // so the spacer's height equals the system bar's height in pixels.
            layoutParams.height = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            this.blankView.setLayoutParams(layoutParams);
        }

        // The style is read again here with the constructor's context, not the view's context used
        // above.
        int style = SiderBarConfigActivity.getBackgroundStyle(context);
        LinearLayout.LayoutParams dividerParams = null;
        if (style == 1) {
            // Style 1 draws a blur-colored line of the blur divider size, inset by the blur margin
            // on both sides; the casts truncate each dimension to whole pixels.
            dividerParams =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
            dividerParams.leftMargin =
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur);
            dividerParams.rightMargin =
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur);

            this.dividerView = new View(context);
            this.dividerView.setBackgroundColor(
                    context.getResources().getColor(R.color.news_item_divide_blur));
        } else if (style == 2) {

            // Style 2 draws a full-width line of the plain divider size, with no side margins.
            dividerParams =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.recycler_divide_size));
            this.dividerView = new View(context);
            this.dividerView.setBackgroundColor(
                    context.getResources().getColor(R.color.news_item_divide));

        } else if (style == 3
                || style == 4) {
            // Styles 3 and 4 add the divider with zero height, so it takes no space, but the
            // container holds the same children as in the other styles.
            dividerParams =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            this.dividerView = new View(context);
            this.dividerView.setBackgroundColor(
                    context.getResources().getColor(R.color.news_item_divide));
        }
        // Index 0 puts the divider before every child already inflated into the container.
        itemContainer.addView(this.dividerView, 0, dividerParams);
    }

}
