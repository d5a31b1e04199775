/*
 * Shows a rating prompt with a rate button and a later button, built from a caller-supplied layout
 * that must contain the rate and latter views. The click handlers read the listener fields at
 * click time, so the setters may be called any time before the tap.
 */
package com.p.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;

public class RateDialog extends Dialog {

    private View.OnClickListener rateListener;
    private View.OnClickListener latterListener;
    private LinearLayout backgroundLayout;
    private TextView rateButton;
    private TextView latterButton;
    private TextView rateTitle;
    private TextView rateMessage;

    public RateDialog(Context context, int layoutId) {

        super(context, R.style.HoloLightAlertDialog);
        setContentView(layoutId);
        backgroundLayout = findViewById(R.id.rate_background);
        rateButton = findViewById(R.id.rate);
        latterButton = findViewById(R.id.latter);
        rateTitle = findViewById(R.id.rate_title);
        rateMessage = findViewById(R.id.rate_msg);
        // Rate only forwards the click; the dialog stays open unless the listener dismisses it.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateListener != null) {
                    rateListener.onClick(v);
                }
            }
        });
        latterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latterListener != null) {
                    latterListener.onClick(v);
                }
                // Later dismisses after the optional listener runs, and also when no listener is
                // set.
                dismiss();
            }
        });

    }

    public void setLatterListener(View.OnClickListener latterListener) {
        this.latterListener = latterListener;
    }

    public void setRateListener(View.OnClickListener rateListener) {
        this.rateListener = rateListener;
    }
}
