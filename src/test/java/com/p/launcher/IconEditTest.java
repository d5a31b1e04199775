/*
 * Exercises the icon editor reached from a home-screen icon's long-press menu: renaming, shape
 * templates, resets, icon-pack and gallery picks, and switching the icon theme. Helpers open the
 * editor the way a user does, lay out its template list so RecyclerView holders exist to click,
 * and read back the bitmap shown in the editor or carried on the workspace icon's AppInfo tag.
 * Stored edits are checked through the ChangeIconPreference singleton, whose static field is
 * cleared by reflection before and after every test so no test reuses an instance from another
 * test's application. Native graphics mode gives real pixels for the alpha, colour and sameAs
 * checks.
 */
package com.p.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.icon.IconPackLoader;

import com.welrovan.plauncher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Icon editing from the home screen, icon packs and icon themes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconEditTest extends BaseTest {
    /** The override store is a process-wide singleton; each test has its own application. */
    @Before
    @After
    public void forgetOverrideStore() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, so the clearing
        // fails loudly rather than silently.
        java.lang.reflect.Field self = ChangeIconPreference.class.getDeclaredField("mSelf");
        // The field is private, so access must be opened before it can be written.
        self.setAccessible(true);
        // A null target is used because the field is static; the value written is null.
        self.set(null, null);
    }

    /** Long-presses the home-screen app, lets go in place and taps "Edit": the editor opens for it. */
    private static EditInfoActivity openEditor(Launcher launcher, String title) {
        View icon = LauncherTest.findText(launcher.mWorkspace, title);
        // True means the launcher took the long press; the Edit item is looked up only after the
        // UP below.
        assertTrue(launcher.onLongClick(icon));
        int[] xy = new int[2];
        // Touches go to the drag layer, so the icon's position is converted into drag-layer
        // coordinates first.
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(icon, xy);
        long now = SystemClock.uptimeMillis();
        // Releasing at the icon's centre, where the press began, ends the drag without moving the
        // icon and leaves the menu open; releasing far away closes it, as
        // draggingTheIconAwayClosesItsEditMenu shows.
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                xy[0] + icon.getWidth() / 2f, xy[1] + icon.getHeight() / 2f, 0));
        // Idling lets the work posted by the drop finish before the menu's Edit item is searched
        // for.
        LauncherTest.idle();
        LauncherTest.findText(launcher.getDragLayer(), launcher.getString(R.string.quickmenu_edit_dialog_title)).performClick();
        // The editor is built from the intent the launcher actually started, so its extras are the
        // ones the launcher supplies.
        return startEditor(shadowOf(launcher).getNextStartedActivity());
    }

    /** Starts the editor that the intent names and lays out its row of templates. */
    private static EditInfoActivity startEditor(Intent edit) {
        // Guards against building the editor from an intent meant for another activity.
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();
        RecyclerView templates = editor.findViewById(R.id.template_list);
        // An unmeasured RecyclerView binds no holders, and findViewHolderForAdapterPosition then
        // returns null; a fixed 800 by 3000 area gives it room to bind the positions the tests
        // click.
        templates.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 800, 3000);
        return editor;
    }

    private static void clickTemplate(EditInfoActivity editor, int position) {
        RecyclerView templates = editor.findViewById(R.id.template_list);
        // A position that was not laid out yields a null holder here, and the test then fails with
        // a NullPointerException.
        templates.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Bitmap shown(Activity editor) {
        // The icon view must hold a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.info_icon)).getDrawable()).getBitmap();
    }

    private static Bitmap workspaceIcon(Launcher launcher, String title) {
        // Reads the bitmap stored on the model item tagged to the view found by title, not the
        // pixels the view has drawn.
        return ((AppInfo) LauncherTest.findText(launcher.mWorkspace, title).getTag()).iconBitmap;
    }

    private static String drawerTitle(Launcher launcher, String cls) {
        // Scans the model's all-apps list for the first entry with this class name; returns its
        // title, or null when none matches.
        for (AppInfo app : LauncherAppState.getInstance(launcher).getModel().mBgAllAppsList.data) {
            if (app.componentName.getClassName().equals(cls)) {
                return app.title.toString();
            }
        }
        return null;
    }

    @Test
    public void editedNameShowsOnTheHomeScreenAndInTheDrawerOnlyWhenAsked() {
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        // The first rename leaves the checkbox unticked.
        EditInfoActivity editor = openEditor(launcher, "Alpha");
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText("Bar");
        editor.findViewById(R.id.edit_ok).performClick();
        assertTrue(editor.isFinishing());
        LauncherTest.idle();
        assertNotNull(LauncherTest.findText(launcher.mWorkspace, "Bar"));
        // With the checkbox unticked the drawer keeps the app's own title while the home screen
        // shows the new one.
        assertEquals("Alpha", drawerTitle(launcher, "com.example.alpha.Main"));

        // The editor is reopened under the new title "Bar", since the workspace label has changed.
        editor = openEditor(launcher, "Bar");
        ((EditText) editor.findViewById(R.id.edit_icon_name)).setText("Baz");
        ((CheckBox) editor.findViewById(R.id.checkbox)).setChecked(true);
        editor.findViewById(R.id.edit_ok).performClick();
        LauncherTest.idle();
        assertNotNull(LauncherTest.findText(launcher.mWorkspace, "Baz"));
        assertEquals("Baz", drawerTitle(launcher, "com.example.alpha.Main"));
    }

    @Test
    public void draggingTheIconAwayClosesItsEditMenu() {
        Launcher launcher = LauncherTest.startLauncher("Alpha", "Beta");
        View alpha = LauncherTest.findText(launcher.mWorkspace, "Alpha");
        launcher.onLongClick(alpha);
        String edit = launcher.getString(R.string.quickmenu_edit_dialog_title);
        assertNotNull(LauncherTest.findText(launcher.getDragLayer(), edit));
        CellLayout page = launcher.mWorkspace.getCurrentCellLayout();
        int[] xy = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(page, xy);
        long now = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                xy[0] + page.getWidth() - 5, xy[1] + page.getHeight() - 5, 0));
        LauncherTest.idle();
        assertNull(LauncherTest.findText(launcher.getDragLayer(), edit));
    }

    @Test
    public void templateAndWhiteBaseChangeThePictureAndTheHomeScreenKeepsIt() {
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        EditInfoActivity editor = openEditor(launcher, "Alpha");
        Bitmap before = shown(editor);
        ((CheckBox) editor.findViewById(R.id.checkbox2)).setChecked(true);
        // Ticking checkbox2 shrinks the shown picture to 90% of its width, truncated: a 192 px
        // icon becomes (int) 172.8 = 172.
        assertEquals((int) (before.getWidth() * 0.9), shown(editor).getWidth());
        ((CheckBox) editor.findViewById(R.id.checkbox2)).setChecked(false);

        clickTemplate(editor, 4); // the diamond: its corners are cut away
        Bitmap shaped = shown(editor);
        // Pixel (1, 1) lies in a cut-away corner of the diamond, so its alpha is 0.
        assertEquals(0, Color.alpha(shaped.getPixel(1, 1)));
        assertFalse(shaped.sameAs(before));
        editor.findViewById(R.id.edit_ok).performClick();
        LauncherTest.idle();
        // sameAs compares size and every pixel, so the home screen must keep exactly the picture
        // the editor showed.
        assertTrue(workspaceIcon(launcher, "Alpha").sameAs(shaped));
    }

    @Test
    public void resetRestoresTheThemeIcon() {
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        EditInfoActivity editor = openEditor(launcher, "Alpha");
        clickTemplate(editor, 1);
        editor.findViewById(R.id.edit_ok).performClick();
        LauncherTest.idle();
        android.content.ComponentName alpha = ((AppInfo) LauncherTest.findText(launcher.mWorkspace, "Alpha").getTag()).componentName;
        ChangeIconPreference overrides = ChangeIconPreference.getInstance(launcher);
        assertNotNull(overrides.getValue(alpha.getPackageName(), alpha.getClassName()));

        editor = openEditor(launcher, "Alpha");
        clickTemplate(editor, 0); // the app's own label and theme icon come back
        // The label is read after the reset because the icon is then found on the workspace under
        // that label.
        String label = ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString();
        editor.findViewById(R.id.edit_ok).performClick();
        LauncherTest.idle();
        assertNull(overrides.getValue(alpha.getPackageName(), alpha.getClassName()));
        // assertSame checks identity: the workspace icon must be the very bitmap the icon cache
        // holds as the theme icon, not an equal copy.
        assertSame(LauncherAppState.getInstance(launcher).getIconCache().getThemeIconFromIconCache(alpha),
                workspaceIcon(launcher, label));
    }

    @Test
    public void resetOfAShortcutShowsItsOwnIconAndKeepsItsTitle() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The editor is started straight from the application for a shortcut described by a title
        // and an icon resource, with no launcher running.
        EditInfoActivity.startActivity(app, 7, "Directions", null, null, false,
                Intent.ShortcutIconResource.fromContext(app, R.drawable.ic_launcher));
        EditInfoActivity editor = startEditor(shadowOf(app).getNextStartedActivity());
        // Resetting the shortcut must still produce a picture and must leave its title unchanged.
        clickTemplate(editor, 0);
        assertNotNull(shown(editor));
        assertEquals("Directions", ((EditText) editor.findViewById(R.id.edit_icon_name)).getText().toString());
    }

    @Test
    public void iconPackPickReturnsAPngToTheEditor() {
        // The test application itself is offered as an icon pack, because its own package answers
        // the themes intent with this ResolveInfo.
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = RuntimeEnvironment.getApplication().getPackageName();
        pack.activityInfo.name = "IconPack";
        pack.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        pack.nonLocalizedLabel = "Own pack";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        EditInfoActivity editor = openEditor(launcher, "Alpha");
        ((CheckBox) editor.findViewById(R.id.checkbox2)).setChecked(true);
        // Template 13 opens a dialog listing the packs; item 0 is the only pack registered above.
        clickTemplate(editor, 13);
        AlertDialog packs = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(packs).clickOnItem(0);
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 17 is the one the editor gives to the icon chooser.
        assertEquals(17, choose.requestCode);

        ChangeIconSelectActivity chooser = Robolectric.buildActivity(ChangeIconSelectActivity.class, choose.intent).setup().get();
        ListView rows = chooser.findViewById(R.id.change_icon_listview);
        // The list is measured and laid out so its rows exist as children: child 0 is the "Shapes"
        // header and child 1 a row of icons.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        assertEquals("Shapes", ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        ((IconSingleListItemView) rows.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The chosen icon comes back as image bytes under the "package_icon" extra, which must not
        // be empty.
        assertTrue(result.getByteArrayExtra("package_icon").length > 0);

        // The result goes back to the editor under the intent it started, as Android would deliver
        // it.
        shadowOf(editor).receiveResult(choose.intent, Activity.RESULT_OK, result);
        assertFalse(((CheckBox) editor.findViewById(R.id.checkbox2)).isChecked());
        // After the result the box is unticked and the shown picture's width is the fixed 96
        // checked here.
        assertEquals(96, shown(editor).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the editor decodes the crop with BitmapFactory.decodeFile
    public void galleryPickGoesThroughCropAndANoGrantClosesTheEditor() throws Exception {
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        EditInfoActivity editor = openEditor(launcher, "Alpha");
        // The permission is granted first so that the gallery template starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Template 14 starts a chooser wrapping ACTION_PICK under request code 15.
        clickTemplate(editor, 14);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(15, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Returning a content URI from the picker makes the editor start a crop under request code
        // 16.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(16, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's "output" extra names the file the editor later reads.
        Uri output = crop.intent.getParcelableExtra("output");
        // With no crop app running, the test writes the crop itself: a 200 by 200 red PNG at the
        // output path.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap before = shown(editor);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        // Reference inequality shows a new bitmap replaced the earlier one.
        assertTrue(shown(editor) != before);
        // The 200 px crop is scaled to the launcher's icon size before it is shown.
        assertEquals(Utilities.getIconSize(editor), shown(editor).getWidth());

        // Request code 1 with a denied read permission makes the editor finish.
        editor.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(editor.isFinishing());
    }

    @Test
    public void applyingAnIconThemeRedrawsTheLauncherIcons() {
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        // The icon under the default theme is kept for comparison after the switch.
        Bitmap round = workspaceIcon(launcher, "Alpha");
        // The theme is chosen by package name; idling lets the launcher redraw its icons.
        IconPackLoader.applyThemePackage(launcher, "com.oro.launcher.Native");
        LauncherTest.idle();
        assertEquals("com.oro.launcher.Native", IconPackLoader.getThemePackageName(launcher));
        Bitmap nativeIcon = workspaceIcon(launcher, "Alpha");
        assertFalse(nativeIcon.sameAs(round));
        // the built-in round theme puts the icon on a white disc: its corner stays clear
        assertEquals(0, Color.alpha(round.getPixel(3, 3)));

        IconPackLoader.applyThemePackage(launcher, "com.oro.launcher.o.square");
        LauncherTest.idle();
        // After the square theme the same corner pixel is opaque, in the colour of the square
        // back.
        assertEquals(0xFFFFE0B2, workspaceIcon(launcher, "Alpha").getPixel(3, 3)); // the square back's colour
    }
}
