/*
 * Holds the event-sending switches that the remote configuration overwrites; until it does,
 * sending is on and the queue limit is 20.
 */
package com.cyratra.android.global_components.eventsmanager;

/**
 * Event sending settings, set from the remote configuration.
 */
public class EventsManager {
    private boolean enabled = true;
    private int maxQueueSize = 20;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }
}
