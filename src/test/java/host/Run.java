/*
 * Gives Robolectric's package manager eight launchable sample apps, optionally marks the
 * first-start flow as done, then resolves and builds the target activity through its full
 * start-up. It then drains the launcher model's worker looper and the main looper in turn, so
 * queued loading work shows up. Finally it walks the decor view to print the visible tree and
 * draws that view into a PNG on a dark fill.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.p.launcher.LauncherModel;
import com.welrovan.stubserver.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts an activity as Android would (by default the HOME activity of the manifest, or the one
 * named by -Drun.activity=...), prints its visible view tree and writes target/screen.png.
 * A few sample apps are installed first, so the home screen has apps to show. The launcher starts
 * as for a returning user; -Drun.firstRun=true shows the first start (terms, then the guide).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Run {
    @Test
    public void run() throws Exception {
        StubServer.start();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Each label yields package com.example.<lowercased label>, so "Camera" becomes
        // com.example.camera with activity com.example.camera.Main; all of them borrow the host
        // app's ApplicationInfo.
        String[] samples = {"Camera", "Phone", "Messages", "Browser", "Gallery", "Calendar", "Clock", "Music"};
        for (String label : samples) {
            String pkg = "com.example." + label.toLowerCase();
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.nonLocalizedLabel = label;
            ri.activityInfo.applicationInfo = context.getApplicationInfo();
            ri.nonLocalizedLabel = label;
            // Registering under MAIN plus LAUNCHER is what makes a query for launchable apps
            // return all eight.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
        // Boolean.getBoolean reads a system property and treats an absent property, or any value
        // other than "true", as false, so the returning-user path is the default.
        if (!Boolean.getBoolean("run.firstRun")) {
            // a returning user: the first start's terms and guide are done
            com.p.launcher.setting.LauncherPrefs.putBoolean(context, "pref_first_run_welcome", false);
        }
        String name = System.getProperty("run.activity");
        Intent intent;
        // An empty -Drun.activity is treated the same as an absent one.
        if (name == null || name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            // Robolectric answers from the merged manifest, and the HOME activity's class name is
            // reused so that Class.forName below can load it.
            ResolveInfo home = context.getPackageManager().resolveActivity(intent, 0);
            name = home.activityInfo.name;
        } else {
            // A named activity gets an intent that carries only the component, with no action or
            // category.
            intent = new Intent();
        }
        // The name must be a fully qualified class name: Class.forName throws
        // ClassNotFoundException otherwise, and asSubclass throws ClassCastException if the class
        // is not an Activity.
        intent.setComponent(new ComponentName(context, name));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Work on one looper can post to the other, for example a load on the worker that posts
        // results to the main thread. Three alternating rounds let such hops settle, and anything
        // still hopping after the third round stays queued and is missing from the dump.
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The size comes from the decor view after setup laid it out, here 720x1280 for 360x640dp
        // at xhdpi; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xFF37474F); // the wallpaper's place: Robolectric draws no wallpaper
        root.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot target/screen.png " + root.getWidth() + "x" + root.getHeight());
    }

    /**
     * Prints one line per view and adds two spaces per level of depth. An INVISIBLE or GONE view
     * is skipped together with its whole subtree, even if its children are visible.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A positive id excludes View.NO_ID (-1).
        String id = v.getId() > 0 ? " #" + idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids made at runtime, such as those from View.generateViewId, have no resource entry, and
     * Resources.NotFoundException is a RuntimeException, so those views print the raw number
     * instead.
     */
    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
