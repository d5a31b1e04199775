/*
 * Pulls the session id out of the events server's JSON answer; a missing key or malformed text
 * leaves it null, which isValid rejects just like an empty id.
 */
package com.cyratra.android.global_components.eventsmanager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An events session as the events server answers it: {"session":"<id>"}.
 */
public class SessionInfo {
    private String sessionId;

    public SessionInfo(String json) {
        try {
            sessionId = new JSONObject(json).optString("session", null);
        } catch (JSONException e) {
            sessionId = null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(sessionId);
    }
}
