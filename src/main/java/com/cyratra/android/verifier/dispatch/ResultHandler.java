/*
 * Base for dispatch handlers: an id fixed at construction, which ResultDispatcher matches against
 * each entry's type, plus the handle method.
 */
package com.cyratra.android.verifier.dispatch;

import android.os.Bundle;

public abstract class ResultHandler {
    private int handlerId;

    public ResultHandler(int handlerId) {
        this.handlerId = handlerId;
    }

    abstract public void handle(Bundle result);
    public int getHandlerId() {
        return this.handlerId;
    }
}
