/*
 * Pairs a payload bundle with a type that ResultDispatcher matches to a handler id: 2 for console
 * logging, 3 for the network report.
 */
package com.cyratra.android.verifier.test.result;

import android.os.Bundle;

public class ResultEntry {
    private int type;
    private Bundle payload;

    public ResultEntry(int type, Bundle payload) {
        this.type = type;
        this.payload = payload;
    }

    public Bundle getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }
}
