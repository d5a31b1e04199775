package com.preferencelib.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of a preference row. */
public class PreferenceImageView extends ImageView {
    /**
     * Hands all three arguments to ImageView unchanged.
     */
    public PreferenceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
