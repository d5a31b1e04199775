package com.p.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** An icon with its label, as the home screen, folders and the app drawer show an app. */
public class BubbleTextView extends TextView {
    /** Colour of the dimmed (overlay) state of the drawer's popups. */
    public static int dimmedColor = 0x99000000;

    private Paint mBadgePaint;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.WHITE);
        // Shadow of radius 4 px, 1 px down, in black at alpha 0x99.
        setShadowLayer(4, 0, 1, 0x99000000);
        setMaxLines(1);
        setTextSize(12);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        setTag(info);
        setText(info.title);
        // Without a bitmap, the icon set earlier stays in place.
        if (info.iconBitmap != null) {
            setIcon(new BitmapDrawable(getResources(), info.iconBitmap));
        }
    }

    public void setIcon(Drawable icon) {
        int size = Utilities.getIconSize(getContext());
        // Compound drawables need bounds set before use. Here that is a square of the launcher's
        // icon size, drawn above the text.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    /** Shows or hides the notification badge, a dot at the icon's top right corner. */
    public void setBadge(boolean show) {
        if (!show) {
            mBadgePaint = null;
        } else if (mBadgePaint == null) {
            mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBadgePaint.setColor(0xFFF44336);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgePaint != null) {
            // Example: a 96 px icon in a 200 px wide view gives radius 12. The centre x is (200 +
            // 96) / 2 − 12 = 136, one radius inside the icon's right edge.
            float radius = Utilities.getIconSize(getContext()) / 8f;
            canvas.drawCircle((getWidth() + Utilities.getIconSize(getContext())) / 2f - radius,
                    getPaddingTop() + radius, radius, mBadgePaint);
        }
    }
}
