/*
 * Flags a url when its lowercase form contains any blacklisted fragment as a plain substring, and
 * keeps a message about the latest match for getMessage and getError.
 */
package com.cyratra.android.verification.tests.blacklist;

/**
 * Checks urls against a list of domains that should not be used as the page url.
 */
public class UrlValidator {

    private static final String[] blacklistedUrls = new String[]{
            "example.com",
            "play.google.com",
            "market://details",
            "blog.sdk-vendor.example"
    };

    /**
     * Set only when checkUrl finds a match; a check with no match leaves the previous text in
     * place.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public String getError() {
        return getMessage();
    }

    public boolean hasError(String url) {
        return checkUrl(url);
    }

    public boolean checkUrl(final String url) {

        for (int i = 0; i < blacklistedUrls.length; i++) {

            // Substring test, so any url that merely contains a fragment matches; a null url
            // throws NullPointerException here.
            if (url.toLowerCase().contains(blacklistedUrls[i])) {
                boolean isPlayStore = url.toLowerCase().contains("play.google.com")
                        || url.toLowerCase().contains("market://details");

                message = isPlayStore
                        ? String.format("Google Play page url detected, are you sure you meant to use (%s) as your url?", url)
                        : String.format("Crawling url (%s) is blacklisted.", url);

                return true;
            }
        }

        return false;
    }
}
