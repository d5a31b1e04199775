/*
 * Lists the icon packs in a single-choice list, with the launcher's own icons fixed at position 0,
 * and keeps the check on the applied pack. The packages list and the adapter are filled in step,
 * so a row's position indexes its package name. onInitView must run before onShow or
 * refreshThemes, which use the list and adapter it creates. Applying sends an in-app broadcast
 * with the chosen package; other rows first open a dialog of apply and uninstall, whose choice
 * ThemeOptionClickListener handles.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.plauncher.R;

import app.icon.IconPackLoader;
import common.icon.picker.IconPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Mine page: the launcher's own icons and the icon packs installed on the phone. A tap on a pack
 * offers to apply or uninstall it.
 */
public class MineIconPackView extends TabView implements AdapterView.OnItemClickListener {
    Context context;
    String appliedThemePkg;
    /**
     * Package names in the adapter's label order: position i in one matches position i in the
     * other.
     */
    private final List<String> packages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public MineIconPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mine_icon_pack_view, this, true);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onShow() {
        refreshThemes();
    }

    @Override
    public void refreshThemes() {
        packages.clear();
        adapter.clear();
        // Row 0 is the launcher's own icons, so installed packs start at position 1.
        packages.add("com.oro.launcher.Native");
        adapter.add(context.getString(R.string.native_theme));
        for (IconPicker.Entry pack : IconPicker.findIconPacks(context)) {
            packages.add(pack.getPackageName());
            adapter.add(pack.getAppName());
        }
        // Read back on every refresh, so a theme applied elsewhere is marked here.
        appliedThemePkg = IconPackLoader.getThemePackageName(context);
        markApplied();
    }

    private void markApplied() {
        listView.clearChoices();
        // When the applied package is not in the list, no row is checked.
        if (packages.contains(appliedThemePkg)) {
            listView.setItemChecked(packages.indexOf(appliedThemePkg), true);
        }
    }

    /** Makes the pack at {@code position} the launcher's icon theme. */
    void applyTheme(int position) {
        appliedThemePkg = packages.get(position);
        // The action carries this app's package name, and setPackage limits delivery to this app's
        // receivers.
        Intent intent = new Intent(context.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", appliedThemePkg);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        // Moves the check at once, without waiting for any receiver to act.
        markApplied();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list checks the tapped row itself; this puts the check back on the applied pack
        // until an option is chosen.
        markApplied();
        // Row 0 offers no uninstall, so it is applied straight away.
        if (position == 0) {
            applyTheme(0);
            return;
        }
        ListView options = new ListView(context);
        options.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{context.getString(R.string.theme_apply), context.getString(R.string.theme_uninstall)}) {
            @Override
            public View getView(int i, View convertView, ViewGroup group) {
                TextView row = (TextView) super.getView(i, convertView, group);
                row.setTag(getItem(i));
                return row;
            }
        });
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        // Hands the row's position, its package and the dialog to the option listener.
        options.setOnItemClickListener(new ThemeOptionClickListener(this, position, packages.get(position), dialog));
        dialog.addCustomView(options);
        dialog.show();
    }
}
