/*
 * A Preference that calls an OnPreferenceVisibleListener every time getView produces its row. It
 * keeps the last bound view so that setWidgetLayout can put a square view into that row's widget
 * frame.
 */
package com.p.launcher.setting.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.plauncher.R;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        // getView has bound the row by this point, so mView is set and the listener can call
        // setWidgetLayout. The listener's return value is ignored.
        if (mOnVisibleListener != null) {
            mOnVisibleListener.onPreferenceVisible(this);
        }
        return view;
    }

    @Override
    protected void onBindView(View view) {
        mView = view;
        super.onBindView(view);
    }

    public void setOnPreferenceVisibleListener(OnPreferenceVisibleListener listener) {
        mOnVisibleListener = listener;
    }
    public interface OnPreferenceVisibleListener {
        boolean onPreferenceVisible(Preference preference);
    }

    public void setWidgetLayout(View widgetLayout) {
        // Before the first bind there is no row, so the call does nothing.
        if (mView == null)
            return;
        final ViewGroup hb = (ViewGroup) mView.findViewById(
                android.R.id.widget_frame);
        if (hb != null) {
            hb.setVisibility(View.VISIBLE);
            Context sizeContext = getContext();
            // The added view is square, with both sides taken from
            // icon_list_preference_preview_width.
            int side = sizeContext.getResources().getDimensionPixelOffset(R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(side, side);
            final int count = hb.getChildCount();
            // Clearing existing children means repeated calls replace the widget instead of
            // stacking copies.
            if (count > 0)
                hb.removeViews(0, count);

            hb.addView(widgetLayout, localLayoutParams);
        }
    }

    private View mView;
    private CustomPreference.OnPreferenceVisibleListener mOnVisibleListener;
}
