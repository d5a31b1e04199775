package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Builds and shows a dialog with a title, a view and its own background. */
public class CommonDialogBuilder {
    private final AlertDialog.Builder builder;
    private Drawable background;
    private AlertDialog dialog;

    public CommonDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public CommonDialogBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public CommonDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialog show() {
        dialog = builder.create();
        if (background != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
