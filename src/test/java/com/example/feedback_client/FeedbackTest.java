/*
 * Robolectric tests drive the feedback screen end to end against a stub server. Each submit
 * selects the issue type, types a message, clicks submit and waits for a new toast, which is the
 * screen's only signal that a send finished. The test then reads the JSON the stub recorded in
 * FeedbackRoutes.FEEDBACK. Static stub state (FEEDBACK, REPLIES, insertStatus) and the MMKV
 * "cache" store outlive a single test, so code that changes them restores them or measures from a
 * size taken first. The tests also cover screenshot attach and delete, reply polling through
 * GetFeedBackService, refusal of the storage permission, and the FAQ page's locale choice and
 * offline fallback.
 */
package com.example.feedback_client;

import static com.p.launcher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.p.launcher.BaseTest;
import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;
import com.welrovan.stubserver.FeedbackRoutes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends BaseTest {
    /** The gallery: picture 1's file is /sdcard/Pictures/shot.png; picture 2 has no file path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row holding only the DATA column, whatever the projection
         * or selection. A last path segment of "1" gives the PNG path; any other segment gives
         * null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"1".equals(uri.getLastPathSegment()) ? "/sdcard/Pictures/shot.png" : null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }


    /** The feedback screen as the settings' feedback entry opens it. */
    private static ActivityController<MainActivity> open() {
        // Granting storage first keeps the screen's permission dialog away;
        // storagePermissionGateAndFaqPage opens without this grant to test that dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = FeedbackEntry.intent(RuntimeEnvironment.getApplication());
        // Fails if the intent from the settings entry resolves to any activity other than
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Returns the JSON of the first record added during this send, or null when the stub stored
     * nothing. Example: with 3 records before the click, a stored send makes the size 4 and get(3)
     * is returned.
     */
    private static JSONObject send(MainActivity screen, String text) throws Exception {
        int sent = FeedbackRoutes.FEEDBACK.size();
        ((RadioButton) screen.findViewById(R.id.feedback_issue_rb)).setChecked(true);
        ((EditText) screen.findViewById(R.id.feedback_et_message)).setText(text);
        // The toast count is taken before the click, so the wait ends only on a toast raised by
        // this submit.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.feedback_btn_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return FeedbackRoutes.FEEDBACK.size() > sent ? new JSONObject(FeedbackRoutes.FEEDBACK.get(sent)) : null;
    }

    @Test
    public void sendsFeedbackKeepsTheDraftOnFailureAndTheChatOnStop() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity screen = controller.get();
        // A successful send shows feedback_succeed, sends type "issue" from the checked radio
        // button, and adds the message to the chat list.
        JSONObject sent = send(screen, "Icons vanish");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("issue", sent.getString("feedback_type"));
        assertEquals("Icons vanish", sent.getString("content"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.feedback_lv_message)).getAdapter().getCount());

        // A 500 status makes the stub reject the send. The finally block restores 200, because the
        // field is static and later tests expect sends to succeed.
        FeedbackRoutes.insertStatus = 500;
        try {
            send(screen, "Still vanishing");
        } finally {
            FeedbackRoutes.insertStatus = 200;
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        // A failed message is kept as a draft under "content_cache" in the MMKV "cache" store.
        assertEquals("Still vanishing", MMKV.mmkvWithID("cache", 0).getString("content_cache", null));

        // With no active network the screen refuses before sending. The assertion follows the
        // click directly, so this toast must appear during the click itself.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) screen.findViewById(R.id.feedback_et_message)).setText("Offline");
        screen.findViewById(R.id.feedback_btn_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());

        // Stopping the screen writes the chat to files/<productName>/CHATDATA.txt. The test polls
        // for a non-empty file because the write may finish after stop returns.
        controller.pause().stop();
        File chat = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), MainActivity.productName), "CHATDATA.txt");
        waitFor(() -> chat.length() > 0);
        // A new screen reloads the chat from that file. Only the one message the server accepted
        // is listed.
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class, FeedbackEntry.intent(RuntimeEnvironment.getApplication())).setup();
        waitFor(() -> ((ListView) reopened.get().findViewById(R.id.feedback_lv_message)).getAdapter().getCount() == 1);
    }

    @Test
    public void attachesAScreenshotSendsItOnceAndRemovesIt() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picture = Uri.parse("content://gallery/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG gives the picked picture real image bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MainActivity screen = open().get();
        // Clears earlier started intents, so getNextStartedActivity returns the pick request.
        shadowOf(screen).clearNextStartedActivities();

        // Round 0 sends with the picture and then sends again, showing that one send consumes the
        // attachment. Round 1 attaches again and deletes it before sending.
        for (int round = 0; round < 2; round++) {
            // The stream is registered again each round because a ByteArrayInputStream is used up
            // once it has been read.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
            screen.findViewById(R.id.feedback_rl_addimage).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            // The label shows the last segment of the gallery's DATA path:
            // "/sdcard/Pictures/shot.png" becomes "shot.png".
            assertEquals("shot.png", ((TextView) screen.findViewById(R.id.feedback_tv_addimage)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.feedback_tv_image_delete).getVisibility());
            if (round == 0) {
                JSONObject sent = send(screen, "With a picture");
                // "screenshot" carries the file name and "image" carries the picture data.
                assertEquals("shot.png", sent.getString("screenshot"));
                assertFalse(sent.getString("image").isEmpty());
                assertFalse(send(screen, "Without").has("screenshot"));
            } else {
                // Deleting hides the delete control, and the next send carries neither field.
                screen.findViewById(R.id.feedback_tv_image_delete).performClick();
                assertEquals(View.GONE, screen.findViewById(R.id.feedback_tv_image_delete).getVisibility());
                JSONObject sent = send(screen, "Deleted it");
                assertFalse(sent.has("screenshot") || sent.has("image"));
            }
        }

        // a picture that the gallery gives no file path for is sent without a name
        Uri unnamed = Uri.parse("content://gallery/2");
        // Gallery returns a null DATA path for picture 2, so the image is still sent but without a
        // "screenshot" name.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(unnamed, new ByteArrayInputStream(png.toByteArray()));
        screen.findViewById(R.id.feedback_rl_addimage).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(unnamed));
        JSONObject sent = send(screen, "Unnamed");
        assertFalse(sent.getString("image").isEmpty());
        assertFalse(sent.has("screenshot"));
    }

    @Test
    public void repliesArePolledWhileTheScreenIsOpen() throws Exception {
        MainActivity screen = open().get();
        FeedbackRoutes.REPLIES.clear(); // the server holds only this test's reply
        FeedbackRoutes.reply("Fixed in the next version");
        // Creating and binding GetFeedBackService starts the polling. The reply then shows up in
        // the open screen's chat list.
        ServiceController<GetFeedBackService> bound = Robolectric.buildService(GetFeedBackService.class).create();
        bound.bind();
        ListView chat = screen.findViewById(R.id.feedback_lv_message);
        waitFor(() -> chat.getAdapter().getCount() == 1);
        assertEquals("Fixed in the next version", screen.chatMessages.get(0).content);
        assertFalse(screen.chatMessages.get(0).read);
        // The "time" entry in the MMKV "cache" store takes the timestamp of the reply just
        // received.
        assertEquals(screen.chatMessages.get(0).timestamp, MMKV.mmkvWithID("cache", 0).getLong("time", 0));
        // onUnbind is called directly to end the binding the test opened.
        bound.get().onUnbind(null);
    }

    @Test
    public void storagePermissionGateAndFaqPage() {
        // Built without open(), so the storage permission is not granted and the screen first
        // shows an AlertDialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FeedbackEntry.intent(RuntimeEnvironment.getApplication())).setup();
        MainActivity screen = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to a permission request with code 1. The main looper is idled
        // first so that the request is made.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED. Refusing the permission finishes the screen.
        screen.onRequestPermissionsResult(1, MainActivity.storagePermissions, new int[]{-1});
        assertTrue(screen.isFinishing());

        // The help menu item starts FeedbackFAQActivity.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        Intent faq = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackFAQActivity.class.getName(), faq.getComponent().getClassName());
        // A Chinese default locale selects the _cn page. The finally block restores US, because
        // the default locale is process-wide.
        Locale.setDefault(Locale.CHINA);
        try {
            WebView cn = Robolectric.buildActivity(FeedbackFAQActivity.class, faq).setup().get().webView;
            assertTrue(shadowOf(cn).getLastLoadedUrl().endsWith("perfect_FAQ_cn.html"));
        } finally {
            Locale.setDefault(Locale.US);
        }
        WebView web = Robolectric.buildActivity(FeedbackFAQActivity.class, faq).setup().get().webView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("perfect_FAQ_foreign.html"));
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // a device's default; Robolectric starts at 0
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A load error switches the page to
        // LOAD_CACHE_ELSE_NETWORK, so a reload prefers the cached copy.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
    }
}
