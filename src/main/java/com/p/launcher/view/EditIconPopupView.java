/*
 * Shows a one-item floating menu over a home-screen app; tapping the item opens the edit screen
 * for that app and then closes the menu. show() measures the menu at its natural size and adds it
 * to the drag layer, centred above the icon. closeOpen() closes only a menu of this kind, and only
 * when it is the top open floating view.
 */
package com.p.launcher.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.AbstractFloatingView;
import com.p.launcher.AppInfo;
import com.p.launcher.EditInfoActivity;
import com.p.launcher.Launcher;
import com.p.launcher.dragndrop.DragLayer;

/** The menu a long press on a home-screen app opens above it: "Edit" (its title and picture). */
public class EditIconPopupView extends AbstractFloatingView implements View.OnClickListener {
    private final Launcher mLauncher;
    private final AppInfo mItem;

    private EditIconPopupView(Launcher launcher, AppInfo item) {
        super(launcher);
        mLauncher = launcher;
        mItem = item;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(16);
        setBackground(bg);
        TextView edit = new TextView(launcher);
        edit.setText(R.string.quickmenu_edit_dialog_title);
        edit.setTextColor(0xFF212121);
        edit.setTextSize(16);
        edit.setPadding(48, 32, 48, 32);
        edit.setOnClickListener(this);
        addView(edit);
    }

    @Override
    public void onClick(View view) {
        // The title is passed as its string form, and String.valueOf turns a null title into the
        // text "null".
        EditInfoActivity.startActivity(mLauncher, mItem.id, String.valueOf(mItem.title), mItem.iconBitmap,
                mItem.componentName, true, null);
        close(false);
    }

    /** Shows the menu above {@code icon}, the view of the home-screen app {@code item}. */
    public static void show(Launcher launcher, View icon, AppInfo item) {
        EditIconPopupView popup = new EditIconPopupView(launcher, item);
        DragLayer dragLayer = launcher.getDragLayer();
        // Unspecified specs (0, 0) give the menu's natural size for the layout params below.
        popup.measure(0, 0);
        int[] xy = new int[2];
        dragLayer.getDescendantCoordRelativeToSelf(icon, xy);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(popup.getMeasuredWidth(), popup.getMeasuredHeight());
        lp.customPosition = true;
        // Centres the menu on the icon: an icon at x 100 that is 200 wide, with a 120-wide menu,
        // gives 100 + (200 - 120) / 2 = 140. A result left of the layer's edge is clamped to 0.
        lp.x = Math.max(0, xy[0] + (icon.getWidth() - lp.width) / 2);
        lp.y = Math.max(0, xy[1] - lp.height);
        dragLayer.addView(popup, lp);
    }

    /** Closes the menu if it is open (the icon was dragged somewhere else). */
    public static void closeOpen(Launcher launcher) {
        AbstractFloatingView top = getTopOpenView(launcher);
        if (top instanceof EditIconPopupView) {
            top.close(false);
        }
    }
}
