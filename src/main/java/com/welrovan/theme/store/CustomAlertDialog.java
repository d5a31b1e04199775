/*
 * A centered dialog built from a fixed layout, into which a caller can place one extra view. It
 * closes itself as soon as its window loses focus.
 */
package com.welrovan.theme.store;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.plauncher.R;

public class CustomAlertDialog extends Dialog {
    private View customView;
    
    public CustomAlertDialog(Context context) { 
        super(context, R.style.CustomAlertDialog);
        setContentView(R.layout.custom_alert_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }
    
    public void addCustomView(View view) {
        // The frame stays hidden until a view is added, and adding one makes it visible.
        FrameLayout customFrame = (FrameLayout) findViewById(com.umeng.umcrash.R.id.custom);
        customFrame.setVisibility(View.VISIBLE);
        customFrame.addView(view);
        customView = view;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Any loss of window focus dismisses the dialog.
        if(!hasFocus){
            dismiss();
        }
    }
}
