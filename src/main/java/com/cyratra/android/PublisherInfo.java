package com.cyratra.android;

/**
 * The publisher a session is asked for.
 */
public class PublisherInfo {
    private final String publisherName;

    /**
     * The name is stored as given; null is not rejected here.
     */
    public PublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
