package com.cyratra.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds an integration type; the known values are the constants below. 0 means
 * none was given.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface INTEGRATION_TYPE {
    /**
     * Kept apart from 0, so an unknown type is never mistaken for no type given.
     */
    int UNKNOWN = -1;
    int STD = 1;
    int JS = 2;
    int API = 3;
}
