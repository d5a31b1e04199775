package app.icon;

import static org.junit.Assert.assertTrue;

import com.p.launcher.BaseTest;
import com.welrovan.stubserver.UpvoteRoutes;
import com.welrovan.theme.store.data.ThemeInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IconPackLoaderTest extends BaseTest {
    private static String awaitVote() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (UpvoteRoutes.VOTES.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return UpvoteRoutes.VOTES.isEmpty() ? "" : UpvoteRoutes.VOTES.remove(0);
    }

    @Test
    public void votesReachTheVoteServerWithTheThemeKindAndName() throws InterruptedException {
        UpvoteRoutes.VOTES.clear();
        ThemeInfo store = new ThemeInfo();
        store.name = "Sunset";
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
}
