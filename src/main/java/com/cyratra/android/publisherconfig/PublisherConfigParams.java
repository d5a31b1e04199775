/*
 * Base for the publisher config checks. Subclasses fill missingRequired and missingOptional with
 * comma-separated field names in checkRequired and checkOptional, and the getters and has-methods
 * report what the latest check found.
 */
package com.cyratra.android.publisherconfig;

import java.io.Serializable;

public class PublisherConfigParams implements Serializable {

    protected StringBuilder missingRequired = new StringBuilder();
    protected StringBuilder missingOptional = new StringBuilder();

    protected PublisherConfigParams() {
    }

    public String getMissingRequired() {
        return missingRequired.toString();
    }

    public String getMissingOptional() {
        return missingOptional.toString();
    }

    /**
     * False before any check has run, since the builder starts empty.
     */
    public boolean hasMissingRequired() {
        return missingRequired.length() > 0;
    }

    public boolean hasMissingOptional() {
        return missingOptional.length() > 0;
    }

    public boolean checkRequired() {
        return false;
    }

    public boolean checkOptional() {
        return false;
    }

    @Override
    public String toString() {
        return "";
    }

}
