package com.welrovan.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the search page's server (com.example.search): sentence of the day, hot words, top
 * sites and news, in the JSON the page's DataParser reads, and the web-search log (keeps each query
 * form it receives).
 */
public final class SearchRoutes {
    public static final String SENTENCE = "{\"content\":\"Stay hungry, stay foolish.\",\"img\":\"\"}";
    public static final String HOT_WORDS = words("weather", "football", "recipes", "movies", "music", "travel",
            "science", "games", "health", "cars");
    public static final String TOP_SITES = "[{\"name\":\"Wikipedia\",\"url\":\"https://www.wikipedia.org/\",\"icon\":\"\"},"
            + "{\"name\":\"Weather\",\"url\":\"https://weather.example/\",\"icon\":\"\"},"
            + "{\"name\":\"Maps\",\"url\":\"https://maps.example/\",\"icon\":\"\"}]";
    public static final String NEWS = "[{\"title\":\"Launcher gets a search page\",\"source\":\"Tech Daily\","
            + "\"time\":\"2024-05-01 13:20:00\",\"image\":\"\",\"url\":\"https://news.example/1\"},"
            + "{\"title\":\"Sunny weekend ahead\",\"source\":\"Weather Now\",\"time\":\"2024-05-01 12:00:00\","
            + "\"image\":\"\",\"url\":\"https://news.example/2\"}]";

    /** The query forms (search_key, gaid, time) of the web searches logged, oldest first. */
    public static final List<String> QUERIES = new CopyOnWriteArrayList<>();
    /** The paths (with query) of the sentence, hot-word, top-site and news requests, oldest first. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private SearchRoutes() {
    }

    static void register() {
        serve("/sentence/sentence.txt", SENTENCE);
        serve("/hotword/hotword.php", HOT_WORDS);
        serve("/hotsites/get_hotsites.php", TOP_SITES);
        serve("/news/news.php", NEWS);
        StubServer.route("/search/str.php", exchange -> {
            QUERIES.add(StubServer.body(exchange));
            StubServer.reply(exchange, 200, "");
        });
    }

    private static void serve(String path, String body) {
        StubServer.route(path, exchange -> {
            REQUESTS.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            StubServer.reply(exchange, 200, body);
        });
    }

    private static String words(String... words) {
        StringBuilder sb = new StringBuilder("[");
        for (String word : words) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"word\":\"").append(word).append("\"}");
        }
        return sb.append(']').toString();
    }
}
