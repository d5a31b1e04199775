/*
 * Builds real icon-pack APKs with aapt from generated resources, installs them in the shadow
 * package manager, starts the launcher with an app named Alpha, applies the pack and checks pixels
 * of Alpha's resulting icon bitmap. Another test sends up and down votes and reads them back from
 * UpvoteRoutes.VOTES, which collects requests received by the stub server.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;

import com.p.launcher.AppInfo;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.welrovan.stubserver.UpvoteRoutes;
import com.welrovan.theme.store.data.ThemeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing, PNG compression and getPixel work on real pixel data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackLoaderTest extends BaseTest {
    /**
     * This is ComponentName's toString form for Alpha's activity, the form the appfilter's
     * component attribute is given here.
     */
    private static final String ALPHA = "ComponentInfo{com.example.alpha/com.example.alpha.Main}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This polls every 10 ms for up to five seconds and removes the oldest vote, so the next call
     * sees the following one. It returns "" when no vote arrives, which then fails the caller's
     * contains checks.
     */
    private static String awaitVote() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (UpvoteRoutes.VOTES.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return UpvoteRoutes.VOTES.isEmpty() ? "" : UpvoteRoutes.VOTES.remove(0);
    }

    /**
     * Builds an icon pack app with aapt (as the launcher's own resources are built) and installs it.
     * Each file is named by its path under res/ and given as its text, or as colours: a picture in
     * the first colour, its right half in the second one if there is one.
     */
    private void installPack(String packageName, Object... files) throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        // A manifest holding only the package attribute is enough for aapt to package resources.
        Files.write(manifest.toPath(), ("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
        // Arguments come in path and content pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing content.
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(dir, "res/" + files[i]);
            file.getParentFile().mkdirs();
            if (files[i + 1] instanceof String) {
                Files.write(file.toPath(), ((String) files[i + 1]).getBytes(StandardCharsets.UTF_8));
            } else {
                int[] colors = (int[]) files[i + 1];
                Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                picture.eraseColor(colors[0]);
                if (colors.length > 1) {
                    Paint right = new Paint();
                    right.setColor(colors[1]);
                    // SRC replaces pixels instead of blending, so a TRANSPARENT second colour
                    // really clears the right half instead of leaving the first colour.
                    right.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    // On the 16-pixel square, x from 8 to 16 is the right half.
                    new Canvas(picture).drawRect(8, 0, 16, 16, right);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        File apk = new File(dir, "pack.apk");
        // aapt must be on the PATH and framework-res.apk must exist at this path to link against
        // the framework's resources; a non-zero exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", new File(dir, "res").getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        PackageInfo pack = new PackageInfo();
        pack.packageName = packageName;
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = packageName;
        // Pointing the source dirs at the built APK lets the pack's resources be loaded from it.
        pack.applicationInfo.sourceDir = apk.getPath();
        pack.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
    }

    /** Starts the launcher with Alpha (a red icon), applies the pack and returns Alpha's icon as the pack draws it. */
    private static Bitmap alphaIconWith(String packageName) {
        // Alpha's own icon is solid red, so any other colour in the result comes from the pack.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIcon(
                ComponentName.unflattenFromString("com.example.alpha/.Main"), new ColorDrawable(Color.RED));
        Launcher launcher = LauncherTest.startLauncher("Alpha");
        IconPackLoader.applyThemePackage(launcher, packageName);
        LauncherTest.idle();
        // Alpha's workspace view is found by its label, and its tag holds the icon bitmap as the
        // pack drew it.
        return ((AppInfo) LauncherTest.findText(launcher.mWorkspace, "Alpha").getTag()).iconBitmap;
    }

    @Test
    public void votesReachTheVoteServerWithTheThemeKindAndName() throws InterruptedException {
        // Votes left over from earlier tests would otherwise be read first.
        UpvoteRoutes.VOTES.clear();
        ThemeInfo store = new ThemeInfo();
        store.name = "Sunset";
        // A store theme has a dirPath and no package name, and is expected to vote under class
        // "theme" by its name. The installed theme below has a package name and is expected to
        // vote under "third_party_themes" by that package.
        store.dirPath = "/themes/";
        IconPackLoader.voteUpTheme(RuntimeEnvironment.getApplication(), store);
        String vote = awaitVote();
        assertTrue(vote, vote.contains("class=theme") && vote.contains("name=Sunset") && vote.contains("vote=1"));

        ThemeInfo installed = new ThemeInfo();
        installed.packageName = "com.example.icons";
        IconPackLoader.voteDownTheme(RuntimeEnvironment.getApplication(), installed);
        vote = awaitVote();
        assertTrue(vote, vote.contains("class=third_party_themes") && vote.contains("name=com.example.icons")
                && vote.contains("vote=-1"));
    }

    @Test(timeout = 60000)
    public void aPackTagWithoutAttributesIsSkippedAndTheRestApplies() throws Exception {
        // The iconmask tag has no attributes and must be skipped, while the green back and the 0.5
        // scale still apply.
        installPack("com.example.pack", "xml/appfilter.xml",
                "<resources><iconmask /><iconback img1=\"back\" /><scale factor=\"0.5\" /></resources>",
                "drawable/back.png", new int[] {Color.GREEN});
        Bitmap icon = alphaIconWith("com.example.pack");
        int size = icon.getWidth();
        // With scale 0.5 the icon spans 1/4 to 3/4 of the width. At size 100, (10, 50) is outside
        // it and shows green back, and (50, 50) is red icon.
        assertEquals(Color.GREEN, icon.getPixel(size / 10, size / 2)); // the back, round the icon at half size
        assertEquals(Color.RED, icon.getPixel(size / 2, size / 2));
    }

    @Test
    public void aPackWithOnlyARawAppfilterDrawsItsPictures() throws Exception {
        // Only a res/raw appfilter exists. Its item maps Alpha's component to a blue drawable that
        // replaces the icon.
        installPack("com.example.pack", "raw/appfilter.xml",
                "<resources><item component=\"" + ALPHA + "\" drawable=\"alpha\" /></resources>",
                "drawable/alpha.png", new int[] {Color.BLUE});
        Bitmap icon = alphaIconWith("com.example.pack");
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void aMaskedIconIsScaledOnceAndCutWhereTheMaskLies() throws Exception {
        // The mask picture is black on its left half and transparent on its right half.
        installPack("com.example.pack", "xml/appfilter.xml",
                "<resources><iconback img1=\"back\" /><iconmask img1=\"mask\" /><scale factor=\"0.5\" /></resources>",
                "drawable/back.png", new int[] {Color.GREEN},
                "drawable/mask.png", new int[] {Color.BLACK, Color.TRANSPARENT});
        Bitmap icon = alphaIconWith("com.example.pack");
        int size = icon.getWidth();
        // the icon takes the middle half; the mask cuts its left half away, so the back shows there
        assertEquals(Color.RED, icon.getPixel(size * 7 / 10, size / 2));
        assertEquals(Color.GREEN, icon.getPixel(size * 4 / 10, size / 2));
    }
}
