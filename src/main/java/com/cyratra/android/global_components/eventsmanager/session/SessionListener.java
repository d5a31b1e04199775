/*
 * Receives a valid session, taken from the caller, memory or a download.
 */
package com.cyratra.android.global_components.eventsmanager.session;

import com.cyratra.android.global_components.eventsmanager.SessionInfo;

public interface SessionListener {
    void onSessionReady(SessionInfo sessionInfo);
}
