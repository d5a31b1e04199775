/*
 * Holds the header row of the tools section: the head text, the edit ripple and the edit icon. The
 * constructor first pushes the head layout down when the status bar is taller than 60 pixels. It
 * then styles the text, the icon and, for style 3, the head background by background style.
 */
package com.welrovan.sidebar.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.theme.store.RippleView;
import common.app.base.utils.HourDiffUtils;

public class ToolHeadHolder extends RecyclerView.ViewHolder {
    public TextView headText;
    public RippleView editView;
    public ImageView editIcon;
    private LinearLayout headerLayout;
    private RelativeLayout headLayout;

    public ToolHeadHolder(Context context, View view) {
        super(view);
        this.headLayout = (RelativeLayout) view.findViewById(R.id.tool_head_layout);
        this.editView = (RippleView) view.findViewById(R.id.tool_edit_text);
        this.headText = (TextView) view.findViewById(R.id.tool_head_text);
        this.editIcon = (ImageView) view.findViewById(R.id.tool_head_edit);
        this.headerLayout = (LinearLayout) view.findViewById(R.id.sidebar_head);

        // The context must be an Activity for this cast; any other Context throws
        // ClassCastException.
        int statusbarHeight = SidebarUtils.getStatusBarHeight((Activity) context);

        // Only the part of the status bar above 60 pixels becomes a top margin: an 84px bar gives
        // a 24px margin. A bar of 60 or less leaves the layout's margin unchanged.
        if (statusbarHeight > 60) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            layoutParams.topMargin = statusbarHeight - 60;
        }

        int style = SiderBarConfigActivity.getBackgroundStyle(context);
        // Style 1 hides the head text but keeps its space (INVISIBLE); style 4 removes it from
        // layout (GONE).
        if (style == 1) {
            this.headText.setVisibility(View.INVISIBLE);
            this.headText.setTextColor(Color.WHITE);
            this.editIcon.setBackgroundDrawable((context.getResources().getDrawable(R.drawable.sidepage_edit_blur)));
        } else if (style == 2) {
            HourDiffUtils.setTextColor(context,
                    R.color.search_home_text_color, this.headText);
            this.editIcon.setBackgroundDrawable((context.getResources().getDrawable(R.drawable.sidepage_edit)));
        } else if (style == 3) {
            // Style 3 draws the head card with 10dp side margins, converted with the screen's
            // metrics.
            this.headLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sidebar_card_back_toolhead));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.headLayout.getLayoutParams();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            layoutParams.leftMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);
            layoutParams.rightMargin = SidebarUtils.dpToPx(10.0f, displayMetrics);

            HourDiffUtils.setTextColor(context,
                    R.color.sidebar_card_text_color, this.headText);
            this.editIcon.setBackgroundDrawable((context.getResources().getDrawable(R.drawable.sidepage_edit_card)));
        } else if (style == 4) {
            this.headText.setVisibility(View.GONE);
            this.headText.setTextColor(Color.WHITE);
            // A result of -1 from getCustomColor leaves the blur icon untinted. Any other value
            // tints it with SRC_ATOP, which colors only where the icon is already drawn.
            int editIconColor = SidebarUtils.getCustomColor(context, 3);
            // Mutated so the color filter stays on this icon and not on other users of the
            // resource, which share its state.
            Drawable drawable = context.getResources().getDrawable(R.drawable.sidepage_edit_blur).mutate();
            if (editIconColor != -1) {
                drawable.setColorFilter(editIconColor, PorterDuff.Mode.SRC_ATOP);
            }
            this.editIcon.setBackgroundDrawable(drawable);
        }
    }
}
