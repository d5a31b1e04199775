/*
 * Holds the "more" row of the news card. For styles 3 and 4 it gives the ripple view a card-bottom
 * drawable and margins; every other style keeps the layout as inflated.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.theme.store.RippleView;

public class MoreViewHolder extends RecyclerView.ViewHolder {
    public RippleView moreView;

    public MoreViewHolder(Context context, View view) {
        super(view);

        moreView = (RippleView) view.findViewById(R.id.ripple_view_more);

        // The style is read once, at construction, so a later style change does not restyle
        // holders that already exist.
        int style = SiderBarConfigActivity.getBackgroundStyle(context);

        // Styles 3 and 4 use different card-bottom drawables; any other style returns here, before
        // the margins are touched.
        if (style == 3) {
            moreView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_back_toolbottom));
        } else if (style == 4){
            moreView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card2_back_toolbottom));
        } else {
            return;
        }
        // 20 raw pixels on the left, right and bottom; style 4's sides take the 10dp inset of its
        // news head and body rows, so the card edges line up.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) moreView.getLayoutParams();
        int side = style == 4 ? SidebarUtils.dpToPx(10.0f, context.getResources().getDisplayMetrics()) : 20;
        marginLayoutParams.leftMargin = side;
        marginLayoutParams.rightMargin = side;
        marginLayoutParams.bottomMargin = 20;
    }


}
