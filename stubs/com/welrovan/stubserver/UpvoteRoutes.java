package com.welrovan.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the theme vote server (app.icon.IconPackLoader.voteUpTheme/voteDownTheme): keeps
 * each vote form it receives (gaid, class, name, vote = 1 or -1) and answers OK.
 */
public final class UpvoteRoutes {
    /** The form bodies of the votes received, oldest first. */
    public static final List<String> VOTES = new CopyOnWriteArrayList<>();

    private UpvoteRoutes() {
    }

    static void register() {
        StubServer.route("/upvote/get_upvote.php", exchange -> {
            VOTES.add(StubServer.body(exchange));
            StubServer.reply(exchange, 200, "{\"status\":\"ok\"}");
        });
    }
}
