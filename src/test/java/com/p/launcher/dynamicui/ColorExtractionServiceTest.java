/*
 * Sends a wallpaper-changed broadcast to the running launcher and checks that a
 * ColorExtractionService job is scheduled. It then runs that service's job by hand and reads the
 * colour it stored in the launcher settings provider. The job finishes on another thread, so the
 * test polls for completion before querying.
 */
package com.p.launcher.dynamicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;

import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherSettings;
import com.p.launcher.LauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ColorExtractionServiceTest extends BaseTest {
    @Test
    public void aWallpaperChangeRunsTheJobThatStoresTheDockColour() throws Exception {
        Launcher launcher = LauncherTest.startLauncher();
        launcher.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        LauncherTest.idle();
        // Only the first pending job is checked.
        JobInfo job = launcher.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(ColorExtractionService.class.getName(), job.getService().getClassName());

        ColorExtractionService service = Robolectric.buildService(ColorExtractionService.class).create().get();
        // The job is started directly with null parameters rather than by the scheduler.
        service.onStartJob(null);
        // Polls at most 100 times at 50 ms each, about five seconds, until the job reports
        // finished.
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        // The stored row is looked up by its key in the settings provider.
        try (Cursor c = launcher.getContentResolver().query(LauncherSettings.Settings.CONTENT_URI, null,
                "key=?", new String[] {LauncherSettings.Settings.EXTRA_EXTRACTED_COLORS}, null)) {
            assertTrue(c.moveToFirst());
            // No wallpaper image can be read here, so the dock keeps its default colour.
            assertEquals("1," + ExtractedColors.DEFAULT_HOTSEAT_COLOR, c.getString(c.getColumnIndexOrThrow("value")));
        }
    }
}
