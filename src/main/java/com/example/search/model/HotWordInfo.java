package com.example.search.model;

/** One trending search word. */
public class HotWordInfo {
    /**
     * Plain public field with no checks; it stays null until something sets it.
     */
    public String word;
}
