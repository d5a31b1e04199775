/*
 * Finds icon packs by asking PackageManager which activities answer any of four known icon-pack
 * intent actions, keeping one entry per package, and shows their names in a list dialog. The
 * tapped row's index selects the matching Entry, which is handed to the listener along with the
 * current mode and the pack count.
 */
package common.icon.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.List;

/** A dialog that lists the installed icon packs; picking one tells the listener. */
public class IconPicker {
    /** The intents by which icon packs make themselves known to launchers. */
    private static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME", "com.anddoes.launcher.THEME"};

    public interface Listener {
        /** {@code item} is the picked {@link Entry}, at {@code position} of {@code count} packs. */
        void event(int mode, int position, int count, Object item);
    }

    /**
     * One icon pack: its package name and the label shown in the dialog.
     */
    public static class Entry {
        private final String packageName;
        private final String appName;

        Entry(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * Passed back unchanged as the listener's mode; it is read when a row is tapped, so a setMode
     * call after show still counts.
     */
    private int mMode;

    public void setMode(int mode) {
        mMode = mode;
    }

    public void show(Activity activity, final Listener listener) {
        final List<Entry> packs = findIconPacks(activity);
        // names[i] is the label of packs.get(i), so the tapped index maps straight to its Entry.
        String[] names = new String[packs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = packs.get(i).getAppName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.edit_app_icon_pack)
                .setItems(names, (dialog, which) -> listener.event(mMode, which, packs.size(), packs.get(which)))
                .show();
    }

    public static List<Entry> findIconPacks(Context context) {
        PackageManager pm = context.getPackageManager();
        List<Entry> packs = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The order follows the actions, then the query results; a package that answers several
        // actions appears once, at its first match.
        for (String action : ICON_PACK_ACTIONS) {
            for (ResolveInfo ri : pm.queryIntentActivities(new Intent(action), 0)) {
                String pkg = ri.activityInfo.packageName;
                if (!seen.contains(pkg)) {
                    seen.add(pkg);
                    // The label is read once here, as the app's shown name.
                    packs.add(new Entry(pkg, String.valueOf(ri.loadLabel(pm))));
                }
            }
        }
        return packs;
    }
}
