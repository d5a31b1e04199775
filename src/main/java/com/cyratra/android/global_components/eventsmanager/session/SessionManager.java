/*
 * Hands a session to listeners in order of preference: the caller's session, then the cached one,
 * and otherwise it queues the listener and starts at most one download at a time.
 * SessionDownloadCallback delivers the result and reads and writes these fields under the same
 * monitor as getSession.
 */
package com.cyratra.android.global_components.eventsmanager.session;

import com.cyratra.android.PublisherInfo;
import com.cyratra.android.global_components.eventsmanager.SessionInfo;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

public class SessionManager {

    private NetworkManager networkManager;
    SessionInfo sessionInfo;

    public ArrayList<SessionListener> listeners;
    /**
     * True from the moment a request is sent until its callback runs, which keeps downloads from
     * running in parallel.
     */
    boolean downloading;


    public SessionManager(NetworkManager networkManager) {
        this.networkManager = networkManager;
        listeners = new ArrayList<>();
        downloading = false;
    }

    public synchronized void getSession(PublisherInfo publisherInfo, SessionInfo callerSessionInfo, SessionListener listener) {
        if (callerSessionInfo != null && callerSessionInfo.isValid()) {
            Logger.debug("c", "getSession | Using calling session info in memory.");
            listener.onSessionReady(callerSessionInfo);
        } else if (sessionInfo != null && sessionInfo.isValid()) {
            Logger.debug("c", "getSession | Using downloaded session info (existing session in memory).");
            listener.onSessionReady(sessionInfo);
        } else {
            listeners.add(listener);
            // Example: three calls while no valid session exists queue three listeners but send
            // one request, and all three are told on success.
            if (downloading) {
                Logger.debug("c", "getSessionFromServer | Currently downloading, adding listener.");
            } else {
                Logger.debug("c", "getSessionFromServer | Fetching session info from server...");
                downloading = true;

                networkManager.getEventsManagerHandler().getSessionInfo(publisherInfo, new SessionDownloadCallback(this));
            }
        }
    }

}
