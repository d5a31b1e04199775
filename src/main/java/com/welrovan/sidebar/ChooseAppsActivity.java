/*
 * Lists every launcher activity by its label, sorted and without duplicate labels, in a
 * multi-choice list with the saved tools pre-checked. Each tap recomputes the whole checked set;
 * more than five is refused by unchecking the tapped row. Otherwise the chosen labels, in list
 * order, overwrite all five slots and a package-local broadcast asks the sidebar to rebuild.
 */
package com.welrovan.sidebar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "Edit tools": picks up to five apps for the sidebar's tool grid. The chosen apps' labels are
 * kept as sidebar prefs saved_tool_0..4 and the sidebar is told to rebuild its tools.
 */
public class ChooseAppsActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Also the number of saved_tool_ slots, so slots 0 to 4 are written or cleared on every save.
     */
    private static final int MAX_TOOLS = 5;
    private final List<String> labels = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_tools);
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : pm.queryIntentActivities(main, 0)) {
            String label = app.loadLabel(pm).toString();
            // Apps are matched by label alone, so two activities with the same label appear as one
            // row and one tool.
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
        Collections.sort(labels);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // Saved tools are matched by label; a saved label whose app is gone simply leaves no row
        // checked.
        List<String> saved = SidebarContainerView.loadSavedTools(this);
        for (int i = 0; i < labels.size(); i++) {
            list.setItemChecked(i, saved.contains(labels.get(i)));
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // Chosen follows the sorted list order, not tap order: checking C then A saves A in slot 0
        // and C in slot 1.
        for (int i = 0; i < labels.size(); i++) {
            if (checked.get(i)) {
                chosen.add(labels.get(i));
            }
        }
        if (chosen.size() > MAX_TOOLS) {
            // The tap has already checked this row, so unchecking it undoes the sixth pick and
            // nothing is saved.
            list.setItemChecked(position, false);
            Toast.makeText(this, R.string.choose_tools_max, Toast.LENGTH_SHORT).show();
            return;
        }
        MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
        for (int i = 0; i < MAX_TOOLS; i++) {
            if (i < chosen.size()) {
                prefs.putString("saved_tool_" + i, chosen.get(i));
            } else {
                // Leftover slots are removed, so going from three tools to two clears saved_tool_2
                // instead of keeping a stale label.
                prefs.remove("saved_tool_" + i);
            }
        }
        sendBroadcast(new Intent("action_update_tools_view").setPackage(getPackageName()));
    }
}
