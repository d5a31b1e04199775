/*
 * Builds the whole row in code in the constructor: the title and a summary, hidden at first,
 * stacked on the left, the switch on the right and a one-pixel divider below. The inner switch is
 * not clickable, so every tap reaches the row's own handler, which flips the switch and then calls
 * the listener with the id given to setSwitchListener. setSwitchEnabled both blocks those taps and
 * fades the row.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: title (android:text), summary, a switch (hidden with android:checkable="false")
 * and a divider. A tap flips the switch, then tells the listener.
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {
    /**
     * Called after the switch has flipped, so isChecked already gives the new state.
     */
    public interface SwitchListener {
        void onSwitchClick(View view, int id);
    }

    private final TextView summaryView;
    private final Switch switchView;
    private final View divider;
    private SwitchListener listener;
    /**
     * Returned unchanged, so one listener can tell several rows apart.
     */
    private int listenerId;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Indices 0 and 1 below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.checkable});
        CharSequence title = a.getText(0);
        // The switch shows unless the layout sets android:checkable to false.
        boolean checkable = a.getBoolean(1, true);
        a.recycle();
        // 16 dp in pixels, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setText(title);
        summaryView = new TextView(context);
        summaryView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        // Zero width with weight 1 lets the texts take all the width the switch leaves.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        // The switch never takes a tap itself, so its state changes only through onClick or
        // setChecked.
        switchView.setClickable(false);
        switchView.setVisibility(checkable ? VISIBLE : GONE);
        row.addView(switchView);
        addView(row);
        divider = new View(context);
        // Black at alpha 0x1f of 0xff, about 12% opacity.
        divider.setBackgroundColor(0x1f000000);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setOnClickListener(this);
    }

    public void setSwitchListener(SwitchListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    @Override
    public void onClick(View v) {
        // Taps on a disabled row neither flip the switch nor reach the listener.
        if (!isEnabled()) {
            return;
        }
        switchView.setChecked(!switchView.isChecked());
        if (listener != null) {
            listener.onSwitchClick(this, listenerId);
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setSwitchEnabled(boolean enabled) {
        // Stops taps on the row, greys the switch and fades the whole row to half opacity.
        setEnabled(enabled);
        switchView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
        // Shows the summary line from its first call, even for empty text.
        summaryView.setVisibility(VISIBLE);
    }
}
