package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** A switch whose checked listener can be held back while the state is set from code. */
public class Switch extends android.widget.Switch {
    public interface OnCheckedListener {
        void onCheckedChanged(Switch checkedView, boolean isChecked);
    }

    private OnCheckedListener mListener;
    private boolean mSilent;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This platform listener is the one that gates by mSilent. Replacing it through
        // setOnCheckedChangeListener would drop both the gating and mListener.
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!mSilent && mListener != null) {
                    mListener.onCheckedChanged(Switch.this, isChecked);
                }
            }
        });
    }

    /** Sets the checked listener. */
    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    /** Sets the state without telling the listener. */
    public void setCheckedSilently(boolean checked) {
        // setChecked calls the listener synchronously, so the flag covers only that call.
        mSilent = true;
        setChecked(checked);
        mSilent = false;
    }

    /** Moves the switch back without telling the listener. */
    public void revertSilently(boolean checked) {
        // Same as setCheckedSilently; the caller passes the state to go back to.
        setCheckedSilently(checked);
    }
}
