/*
 * Checks the drawer's recent-apps section. Apps started from home-screen icons move to the front
 * of the drawer's app list, and Atlas, never started, stays behind them. A package removal
 * broadcast drops the removed app from the favorite list and from the front. AsyncTask work runs
 * inline, so the writes made during the clicks finish before the drawer is read.
 */
package com.p.launcher.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.allapps.AllAppsContainerView;
import com.p.launcher.setting.LauncherPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DrawerSortByFavoriteManagerTest extends BaseTest {
    @Test
    public void appsStartedFromTheLauncherLeadTheDrawerUntilUninstalled() {
        // Runs AsyncTask bodies on the calling thread, so the database write triggered by the
        // fourth start completes before the drawer is opened.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LauncherPrefs.putBoolean(RuntimeEnvironment.getApplication(), "pref_enable_recent_apps_section", true);
        Launcher launcher = LauncherTest.startLauncher("Atlas", "Bolt", "Comet");
        // Four starts: the fourth writes the queued starts to the database.
        for (String app : new String[] {"Comet", "Bolt", "Comet", "Bolt"}) {
            LauncherTest.findText(launcher.mWorkspace, app).performClick();
        }
        // Bolt and Comet are each started twice, and Bolt is expected first; Bolt was also the
        // last app started.
        launcher.showAppsView(true, false, false);
        LauncherTest.idle();
        AllAppsContainerView drawer = launcher.findViewById(R.id.apps_view);
        RecyclerView list = (RecyclerView) drawer.getChildAt(0);
        assertEquals("Bolt", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Comet", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Atlas", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) drawer.getChildAt(1)).getChildAt(0)).getText().toString());

        // Both steps are needed: the shadow package manager forgets the app, and the broadcast is
        // what the launcher's receivers get.
        shadowOf(launcher.getPackageManager()).removePackage("com.example.bolt");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bolt")));
        LauncherTest.idle();
        assertFalse(DrawerSortByFavoriteManager.getInstance(launcher).getRecentsFavoriteList()
                .contains("com.example.bolt/com.example.bolt.Main"));
        // With Bolt gone, Comet, the other started app, becomes the first row.
        assertEquals("Comet", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
