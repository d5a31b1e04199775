/*
 * Holds the identifiers attached to one verification run; each one starts as "NotSet" until start
 * or a setter fills it.
 */
package com.cyratra.android.integration;

import android.content.Context;
import android.text.TextUtils;

import com.cyratra.android.utils.PreferencesUtils;

public class VerifierSession {

    private String integrationName = "NotSet";
    private String sessionId = "NotSet";
    private String publisherId = "NotSet";

    public String getIntegrationName() {
        return integrationName;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void generateSessionId(Context context) {
        // Example: package com.example.app at 12345 ms gives com.example.app_-_12345, and two
        // calls in the same millisecond give the same id.
        sessionId = String.format("%s_-_%s", context.getPackageName(), System.currentTimeMillis());
    }

    /**
     * A new session id, for the publisher the SDK has stored ("NotSet" when none is).
     */
    public void start(Context context) {
        generateSessionId(context);
        String publisherName = PreferencesUtils.getPublisherName(context);
        publisherId = TextUtils.isEmpty(publisherName) ? "NotSet" : publisherName;
    }

    public void setIntegrationName(String integrationName) {
        // Not validated, so null or empty is stored as given.
        this.integrationName = integrationName;
    }
}
