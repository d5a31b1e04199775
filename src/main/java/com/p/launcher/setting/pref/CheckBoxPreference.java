/*
 * A checkbox preference, stored through MMKVCheckBoxPreference, drawn with the custom Switch from
 * preference_widget_switch. onBindView syncs the switch silently and picks the summary text. User
 * changes arrive either from the switch's own listener or from a row click in onClick.
 * mPreferenceClick records that onClick already asked the change listener, so the switch callback
 * that click triggers commits without asking again.
 */
package com.p.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.material.widget.Switch;
import com.preferencelib.preferences.MMKVCheckBoxPreference;

public class CheckBoxPreference extends MMKVCheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.preference_widget_switch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch checkboxView =
                (Switch) view.findViewById(android.R.id.checkbox);
        if (checkboxView != null) {
            // The listener is cleared before the silent set, so rebinding a recycled row cannot
            // report a change.
            checkboxView.setOnCheckedListener(null);
            checkboxView.setCheckedSilently(isChecked());
            mCheckboxView = checkboxView;
            mCheckboxView.setOnCheckedListener(mOnCheckedListener);
        }
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            final boolean checked = isChecked();
            final CharSequence sonSummary = getSummaryOn();
            final CharSequence soffSummary = getSummaryOff();
            boolean gone = true;
            // Summary choice: the on or off text matching the state, else the plain summary, else
            // the view is hidden. For example, a checked row with an empty on-summary and a
            // non-empty plain summary shows the plain summary.
            if (checked && !TextUtils.isEmpty(sonSummary)) {
                summaryView.setText(sonSummary);
                gone = false;
            } else if (!checked && !TextUtils.isEmpty(soffSummary)) {
                summaryView.setText(soffSummary);
                gone = false;
            }

            if (gone) {
                final CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    gone = false;
                }
            }

            final int newVisibility = gone ? View.GONE : View.VISIBLE;
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }

            // For pref_set_default_launcher, a summary equal to app_name uses the secondary text
            // colour, falling back to 0 if unresolved. Any other text is drawn red.
            if (TextUtils.equals(getKey(), "pref_set_default_launcher")) {
                String text = summaryView.getText().toString();
                if (TextUtils.equals(getContext().getResources().getString(com.umeng.umzid.R.string.app_name), text)) {
                    TypedValue typedValue = new TypedValue();
                    int[] textSizeAttr = new int[]{android.R.attr.textColorSecondary};
                    TypedArray a = getContext().obtainStyledAttributes(
                            typedValue.resourceId, textSizeAttr);
                    int textSecondaryColor = a.getColor(0, 0);
                    summaryView.setTextColor(textSecondaryColor);
                    a.recycle();
                } else {
                    summaryView.setTextColor(0xffff0000);
                }
            }
        }
    }

    private Switch.OnCheckedListener mOnCheckedListener = new Switch.OnCheckedListener() {
        @Override
        public void onCheckedChanged(Switch checkedView, boolean isChecked) {
            // isChecked() still holds the stored value, so its negation is the value the user is
            // switching to.
            boolean preValue = !isChecked();

            // A veto puts the switch back without firing this listener again. The flag is cleared
            // in either case.
            if (mPreferenceClick || callChangeListener(preValue)) {
                setChecked(isChecked);
            } else {
                checkedView.revertSilently(!isChecked);
            }
            mPreferenceClick = false;
        }
    };

    @Override
    protected void onClick() {
        final boolean preValue = !isChecked();
        mPreferenceClick = true;

        // Setting the switch is expected to reach mOnCheckedListener, which commits because the
        // flag is set. When the switch has no Handler, meaning it is not attached to a window, the
        // value is committed here as well.
        if (callChangeListener(preValue)) {
            mCheckboxView.setChecked(preValue);
            if (mCheckboxView.getHandler() == null) {
                setChecked(preValue);
            }
        } else {
            // A vetoed click clears the flag, so a later switch toggle consults the listener.
            mPreferenceClick = false;
        }
    }

    private Switch mCheckboxView;
    private boolean mPreferenceClick;
}
