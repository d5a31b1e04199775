/*
 * Handles a choice in a theme's option dialog: apply the theme at the stored position, or
 * uninstall it by name. The dialog is closed afterwards.
 */
package com.welrovan.theme.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.util.ThemeUtils;

class ThemeOptionClickListener implements AdapterView.OnItemClickListener {
    final MineIconPackView view;
    final int position;
    final String themeName;
    final CustomAlertDialog dialog;

    ThemeOptionClickListener(MineIconPackView view, int position, String themeName, CustomAlertDialog dialog) {
        this.view = view;
        this.position = position;
        this.themeName = themeName;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked row's tag is compared, ignoring case, with the localized apply and uninstall
        // labels; a tag that matches neither only dismisses the dialog.
        String itemName = view.getTag().toString();
        if (itemName.equalsIgnoreCase(this.view.context.getString(R.string.theme_apply))) {
            this.view.applyTheme(this.position);
        }
        if (itemName.equalsIgnoreCase(this.view.context.getString(R.string.theme_uninstall))) {
            // Uninstalling the theme that is currently applied first applies the one at position
            // 0.
            if (TextUtils.equals(this.view.appliedThemePkg, this.themeName)) {
                this.view.applyTheme(0);
            }
            ThemeUtils.uninstallTheme(this.view.context, this.themeName);
        }
        // Reached on every click, whichever option was chosen.
        dialog.dismiss();
    }
}
