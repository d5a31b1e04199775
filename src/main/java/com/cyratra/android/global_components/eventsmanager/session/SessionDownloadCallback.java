/*
 * Completes a session download started by SessionManager.getSession, and shares that manager's
 * package-private sessionInfo, listeners and downloading fields. On success the response body is
 * parsed into a SessionInfo; if it is valid, it is stored and handed to every queued listener.
 * Success and failure both end by clearing the downloading flag, so the next getSession call can
 * start a new request.
 */
package com.cyratra.android.global_components.eventsmanager.session;

import lib.network.http.client.core.HttpError;
import lib.network.http.client.core.HttpManager;
import lib.network.http.client.core.HttpResponse;

import com.cyratra.android.global_components.eventsmanager.SessionInfo;
import com.cyratra.android.utils.Logger;

/*package*/ class SessionDownloadCallback implements HttpManager.ResponseCallback {

    final SessionManager manager;

    SessionDownloadCallback(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(HttpResponse httpResponse) {
        Logger.debug("c", "getSessionFromServer | got session!");

        SessionInfo retrievedSessionInfo = new SessionInfo(httpResponse.body);
        // Runs on the download's worker thread: getSession's lock keeps callers from queueing
        // while the listeners are sent the session and cleared.
        synchronized (manager) {
            // An invalid session leaves sessionInfo unchanged and keeps the listeners queued, so
            // they are only told after a later getSession call starts another download that
            // succeeds.
            if (retrievedSessionInfo.isValid()) {
                Logger.debug("c", "getSessionFromServer | New server session valid.");
                manager.sessionInfo = retrievedSessionInfo;

                // send session to all listeners and clear them.
                for (SessionListener listener : manager.listeners) {
                    listener.onSessionReady(manager.sessionInfo);
                }

                manager.listeners.clear();
            } else {
                Logger.error("c", "getSessionFromServer | Session invalid, not sending events.");
            }

            manager.downloading = false;
        }
    }

    @Override
    public void onFailure(HttpError error) {
        Logger.error("c", "getSessionFromServer | Error retrieving sessionInfo, cannot currently send events. Error: " + error.toString());
        synchronized (manager) {
            // Reset under the same lock getSession reads it with, so any call after this point
            // sends a fresh request.
            manager.downloading = false;
        }
    }

}
