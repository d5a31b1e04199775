package com.example.search.model;

/** One popular web site: label, address and icon address. */
public class SiteInfo {
    /**
     * Unset fields stay null, and nothing here checks the form of url or icon.
     */
    public String name;
    public String url;
    public String icon;
}
