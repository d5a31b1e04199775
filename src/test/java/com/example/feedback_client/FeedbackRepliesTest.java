/*
 * Tests the feedback client's reply flow against a stub server. The launcher starts
 * GetFeedBackService, which fetches replies and sets the static dataSaved flag once one is saved,
 * and MainActivity lists the stored replies. The first test reaches that screen through settings,
 * then binds a second service instance and checks that a reply already shown isn't added again.
 * The second test makes two fetches whose responses queue up together and checks that the reply is
 * saved once and the service stops itself.
 */
package com.example.feedback_client;

import static com.p.launcher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.view.OptionsPopupView;
import com.welrovan.plauncher.R;
import com.welrovan.stubserver.FeedbackRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

public class FeedbackRepliesTest extends BaseTest {
    @Test
    public void aReplyFetchedAtLauncherStartShowsOnceInTheScreenThatSettingsOpens() throws Exception {
        FeedbackRoutes.REPLIES.clear(); // the server holds only this test's reply
        FeedbackRoutes.reply("Fixed in the next version");
        Launcher launcher = LauncherTest.startLauncher();
        // Robolectric doesn't run started services, so the intent the launcher started is used to
        // create and start the service by hand.
        ServiceController<GetFeedBackService> fetch = Robolectric.buildService(GetFeedBackService.class,
                shadowOf(launcher).getNextStartedService()).create();
        // Cleared because the flag is static and an earlier fetch may have left it set.
        GetFeedBackService.dataSaved = false;
        fetch.startCommand(0, 1);
        waitFor(() -> GetFeedBackService.dataSaved);

        // Opens settings the way the options popup does, then clicks the feedback preference,
        // whose listener starts the feedback screen.
        OptionsPopupView.startSettings(launcher.mWorkspace);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        settings.getFragmentManager().executePendingTransactions();
        Preference feedback = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container))
                .findPreference("pref_feedback");
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView chat = screen.findViewById(R.id.feedback_lv_message);
        // The reply saved by the fetch is the one message the list should hold.
        waitFor(() -> chat.getAdapter().getCount() == 1);

        // A bound instance polls as well; once it has reply text, idling delivers it, and the list
        // must still hold one message.
        ServiceController<GetFeedBackService> poll = Robolectric.buildService(GetFeedBackService.class).create();
        poll.bind();
        waitFor(() -> poll.get().replyText != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chat.getAdapter().getCount());
        poll.get().onUnbind(null);
    }

    @Test
    public void twoFetchesAnsweredTogetherSaveTheReplyOnceAndStopAfterBoth() throws Exception {
        FeedbackRoutes.REPLIES.clear();
        FeedbackRoutes.reply("Fixed in the next version");
        Intent first = shadowOf(LauncherTest.startLauncher()).getNextStartedService();
        Intent second = shadowOf(LauncherTest.startLauncher()).getNextStartedService(); // the launcher made again
        ServiceController<GetFeedBackService> fetch = Robolectric.buildService(GetFeedBackService.class, first).create();
        // both replies come back before the main thread handles either
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // Queue size before the fetches, so the wait below can tell when both responses have
        // posted a message.
        int queued = queue.internalGetSize();
        fetch.startCommand(0, 1);
        // The second start reaches the same service instance with the second intent and start id
        // 2.
        fetch.withIntent(second).startCommand(0, 2);
        // Sleeps without idling the main looper until two more messages are queued or about five
        // seconds pass, so both responses wait unhandled together.
        for (int i = 0; i < 250 && queue.internalGetSize() < queued + 2; i++) {
            Thread.sleep(20);
        }
        // The service has to stop itself once both starts are handled.
        waitFor(() -> shadowOf(fetch.get()).isStoppedBySelf());
        fetch.destroy(); // as Android ends a service that stopped itself

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opened straight from the entry intent, the screen must show exactly one reply despite
        // the two fetches.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, FeedbackEntry.intent(RuntimeEnvironment.getApplication())).setup().get();
        ListView chat = screen.findViewById(R.id.feedback_lv_message);
        waitFor(() -> chat.getAdapter().getCount() > 0);
        assertEquals(1, chat.getAdapter().getCount());
    }
}
