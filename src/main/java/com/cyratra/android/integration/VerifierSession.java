package com.cyratra.android.integration;

import android.content.Context;

public class VerifierSession {

    /**
     * "NotSet" marks values that have not been assigned yet.
     */
    private String integrationName = "NotSet";
    private String sessionId = "NotSet";

    public String getIntegrationName() {
        return integrationName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void generateSessionId(Context context) {
        // The id is the package name plus milliseconds, e.g. "app_-_12345". Two calls in the same
        // millisecond give the same id.
        sessionId = String.format("%s_-_%s", context.getPackageName(), System.currentTimeMillis());
    }

    public void setIntegrationName(String integrationName) {
        this.integrationName = integrationName;
    }
}
