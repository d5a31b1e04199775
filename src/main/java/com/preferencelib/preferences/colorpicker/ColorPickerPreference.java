/*
 * Stores an int colour as a preference and edits it in a dialog built in code. The working colour
 * lives in a one-element array shared by the swatch, slider and OK listeners. A swatch replaces
 * the RGB part and keeps the slider's alpha, while the slider replaces only the alpha; each change
 * refreshes the preview and the hex text. On OK, readable hex text wins over the picked colour,
 * and the result is stored only if the change listener accepts it.
 */
package com.preferencelib.preferences.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour preference: a tap (or showDialog()) opens a picker of preset colours with, when enabled,
 * an alpha slider and the colour as a hex value. The chosen colour goes to the change
 * listener as an Integer and is stored under the key.
 */
public class ColorPickerPreference extends Preference {
    private static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
    private int mValue = Color.BLACK;
    private boolean mAlphaSlider;
    private boolean mHexValue;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the alpha slider. */
    public void setAlphaSliderEnabled(boolean enable) {
        mAlphaSlider = enable;
    }

    /** Shows the colour as an editable hex value. */
    public void setHexValueEnabled(boolean enable) {
        mHexValue = enable;
    }

    /** Sets the colour the picker starts from. */
    public void setColor(int color) {
        mValue = color;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is a colour string such as "#FF2196F3"; Color.parseColor throws
        // IllegalArgumentException for text it cannot read.
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Restoring reads the persisted int, falling back to the current value. Otherwise, a
        // default that is not an Integer, such as null, leaves mValue unchanged.
        mValue = restorePersistedValue ? getPersistedInt(mValue)
                : defaultValue instanceof Integer ? (Integer) defaultValue : mValue;
    }

    @Override
    protected void onClick() {
        showDialog();
    }

    /** Shows the picker dialog. */
    public void showDialog() {
        Context context = getContext();
        // The array lets the anonymous listeners update the working colour; it is dropped if the
        // dialog is cancelled.
        final int[] picked = {mValue};
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 0);
        final View preview = new View(context);
        preview.setBackgroundColor(mValue);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        final EditText hex = new EditText(context);
        final SeekBar alpha = new SeekBar(context);
        LinearLayout swatches = new LinearLayout(context);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alpha comes from the slider even when the slider is hidden. With
                    // progress 128 and 0xFF2196F3, this gives 0x80 << 24 | 0x2196F3 = 0x802196F3.
                    picked[0] = (alpha.getProgress() << 24) | (color & 0xFFFFFF);
                    preview.setBackgroundColor(picked[0]);
                    hex.setText(String.format("#%08X", picked[0]));
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 72, 1f);
            lp.setMargins(4, 16, 4, 16);
            swatches.addView(swatch, lp);
        }
        root.addView(swatches);
        alpha.setMax(255);
        alpha.setProgress(Color.alpha(mValue));
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the RGB bits and puts the new alpha in the top byte; the progress ranges
                // from 0 to 255, set by setMax below.
                picked[0] = (progress << 24) | (picked[0] & 0xFFFFFF);
                preview.setBackgroundColor(picked[0]);
                hex.setText(String.format("#%08X", picked[0]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (mAlphaSlider) {
            root.addView(alpha);
        }
        // The hex field is filled even when hidden. Because OK parses it first, it must follow
        // each change in #AARRGGBB form, which every listener above does.
        hex.setText(String.format("#%08X", mValue));
        if (mHexValue) {
            root.addView(hex);
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = picked[0];
                        try {
                            // A typed #RRGGBB or #AARRGGBB value overrides the swatches and the
                            // slider; unreadable text falls back to the picked colour.
                            color = Color.parseColor(hex.getText().toString().trim());
                        } catch (IllegalArgumentException e) {
                            // not a colour: keep the one picked
                        }
                        // If the listener returns false, the colour is rejected and neither mValue
                        // nor the stored value changes.
                        if (callChangeListener(color)) {
                            mValue = color;
                            persistInt(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
