/*
 * Robolectric tests for the ad manager. Each test writes a JSON ad config into the shared
 * preferences, builds the AdManager singleton afresh and checks the ad list it builds, the daily
 * counters and what starts when the launcher comes back to the front. resetManager clears the
 * static singleton by reflection before and after every test. That way the next getInstance call
 * parses the config the current test stored, so storeConfig has to run before that first call. The
 * manager's private ads list is read by reflection.
 */
package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.widget.CheckBox;

import com.p.ad.billing.BillingChecker;
import com.p.ad.billing.UpgradePrimeDialogActivity;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.setting.LauncherPrefs;
import com.welrovan.plauncher.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AdManagerTest extends BaseTest {
    private SharedPreferences prefs;

    /**
     * Runs both before and after each test, so a manager built in one test never carries its
     * parsed ad list into the next. It also rebinds prefs to the preferences file that storeConfig
     * writes and the assertions read back.
     */
    @Before
    @After
    public void resetManager() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
    }

    /**
     * Writes one exit interstitial per source, in the given order, into config_json, with the ads
     * array nested as a string and priority under ad_priority_source. The pid depends on source
     * and position: for sources admob then fb, the pids are ca-app-pub-1_0 and 91, and zmob always
     * gets 2.
     */
    private void storeConfig(String priority, String... sources) throws Exception {
        JSONArray ads = new JSONArray();
        for (String source : sources) {
            ads.put(new JSONObject().put("ad_place", "exit").put("ad_source", source).put("ad_type", "interstitial")
                    .put("ad_pid", source.equals("zmob") ? "2" : source.equals("admob") ? "ca-app-pub-1_" + ads.length() : "9" + ads.length()));
        }
        prefs.edit().putString("config_json", new JSONObject().put("ad_priority_source", priority)
                .put("ads", ads.toString()).toString()).commit();
    }

    /**
     * The unchecked cast is suppressed because the list's element type can't be checked at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    private static List<AdUnit> units(AdManager manager) throws Exception {
        Field ads = AdManager.class.getDeclaredField("ads");
        ads.setAccessible(true);
        return (List<AdUnit>) ads.get(manager);
    }

    @Test
    public void launcherStartLoadsAdsAndLeavingAScreenShowsNone() throws Exception {
        // fb is listed second but is named the priority source, so it should end up first.
        storeConfig("fb", "admob", "fb");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Stores a last upload day that is never today (day 2 when today is the first day of the
        // year) with five shows pending, so starting the launcher has to report and clear them.
        prefs.edit().putInt("upload_current_day", today == 1 ? 2 : today - 1).putInt("daily_show_ad", 5).commit();
        ShadowLog.clear();

        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Advances the main looper five seconds so delayed start-up work gets to run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        AdManager manager = AdManager.getInstance(launcher);
        List<AdUnit> ads = units(manager);
        // fb moves to the front. admob's stored pid ca-app-pub-1_0 comes back with its underscore
        // turned into a slash.
        assertEquals("fb", ads.get(0).source);
        assertEquals("ca-app-pub-1/0", ads.get(1).pid);
        // Start-up made one ad request that didn't fill, and it is counted for the day.
        assertEquals(1, AdManager.getDailyCount(launcher, "daily_req_ad_no_filled"));
        // The pending count of five is logged as an event under the analytics tag, then the
        // counter is removed and the upload day is moved to today.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event ad_show_para = 5")));
        assertFalse(prefs.contains("daily_show_ad"));
        assertEquals(today, prefs.getInt("upload_current_day", 0));

        // what leaving settings or the theme store does: no ad is ready, so none shows
        assertNull(manager.showAd(null, launcher, null));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void prioritySourceGoesFirstAndTheRestKeepConfigOrder() throws Exception {
        // 32 sources cycle through fb, zmob, admob, so admob sits at indices 2, 5, … 29: ten of
        // them.
        String[] sources = new String[32];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = new String[] {"fb", "zmob", "admob"}[i % 3];
        }
        storeConfig("admob", sources);
        List<AdUnit> ads = units(AdManager.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(32, ads.size());
        for (int i = 0; i < 32; i++) {
            // The ten admob units come first. The other 22 keep their config order and alternate
            // fb, zmob, so position 10 is fb and position 11 is zmob.
            String expected = i < 10 ? "admob" : new String[] {"fb", "zmob"}[(i - 10) % 2];
            assertEquals(expected, ads.get(i).source);
        }
    }

    /** With the ad stand-ins nothing fills, so a recommended app (one in one here) is the ad. */
    private ActivityController<Launcher> homeWithRecommendedAppAd() throws Exception {
        // Priority "0" matches no source, and the only unit listed is zmob.
        storeConfig("0", "zmob");
        // The recommended app's market_url is the link that the tests below expect the ad to open.
        prefs.edit().putInt("recommend_ad_rate", 1).putString("recommend_apps",
                "[{\"title\":\"Rec\",\"market_url\":\"market://details?id=com.rec\"}]").commit();
        // Set before setup, so the launcher starts past its first-run welcome.
        LauncherPrefs.putBoolean(RuntimeEnvironment.getApplication(), "pref_first_run_welcome", false);
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTest.idle();
        return home;
    }

    @Test
    public void backOnTheHomeScreenAnAdShowsButNotToAPrimeUser() throws Exception {
        ActivityController<Launcher> home = homeWithRecommendedAppAd();
        // The first return to the home screen opens the recommended app's market link and counts
        // one show for the day.
        assertEquals("market://details?id=com.rec", shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity().getDataString());
        assertEquals(1, AdManager.getDailyCount(home.get(), "daily_show_ad"));

        // Once the user is prime, two more returns start nothing and the daily count stays at one.
        BillingChecker.setPrime(true);
        assertNull(shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity());
        assertNull(shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity());
        assertEquals(1, AdManager.getDailyCount(home.get(), "daily_show_ad"));
    }

    @Test
    public void thePrimePromptFollowsAnAdUntilDontShowAgain() throws Exception {
        // After an ad is shown, the next return starts the prime upgrade prompt instead of another
        // ad.
        ActivityController<Launcher> home = homeWithRecommendedAppAd();
        shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity();
        Intent prompt = shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity();
        assertEquals(UpgradePrimeDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // Ticking don't-show-again and pressing later is meant to stop the prompt from coming
        // back.
        UpgradePrimeDialogActivity dialog = Robolectric.buildActivity(UpgradePrimeDialogActivity.class, prompt).setup().get();
        ((CheckBox) dialog.findViewById(R.id.no_show_popup_prime)).setChecked(true);
        dialog.findViewById(R.id.latter).performClick();

        // With the prompt turned off, the next return shows the ad again and the one after that
        // starts nothing.
        assertEquals("market://details?id=com.rec", shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity().getDataString());
        assertNull(shadowOf(LauncherTest.returnToLauncher(home)).getNextStartedActivity());
    }
}
