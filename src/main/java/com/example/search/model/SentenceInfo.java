package com.example.search.model;

/** The sentence of the day: its text and the banner picture's address. */
public class SentenceInfo {
    /**
     * Both fields stay null until filled, and nothing here validates them.
     */
    public String content;
    public String img;
}
