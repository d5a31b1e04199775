package com.cyratra.android.global_components.network.report;

/**
 * What every report sent to the SDK's servers carries.
 */
public abstract class BaseReport {
    protected final String sdkVersion;
    protected final String timestamp;

    /**
     * Both are stored as given; KibanaHandler passes the timestamp as epoch milliseconds.
     */
    public BaseReport(String sdkVersion, String timestamp) {
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
    }
}
