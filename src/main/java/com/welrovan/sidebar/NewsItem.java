/*
 * Holds one parsed news story as five string values set once in the constructor and only read back
 * through getters.
 */
package com.welrovan.sidebar;

/** One news story of the feed: time is "yyyy-MM-dd HH:mm:ss". */
public class NewsItem {
    private final String title;
    private final String source;
    private final String time;
    private final String imageUrl;
    private final String url;

    /**
     * Values are stored as given with no checks, so empty or null strings from the feed reach the
     * getters unchanged.
     */
    public NewsItem(String title, String source, String time, String imageUrl, String url) {
        this.title = title;
        this.source = source;
        this.time = time;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
