package com.example.search.model;

/** One news article; time is "yyyy-MM-dd HH:mm:ss". */
public class NewsInfo {
    /**
     * Public fields with no checks; any field never set stays null.
     */
    public String title;
    public String source;
    public String time;
    public String imageUrl;
    public String url;
}
