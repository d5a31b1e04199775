/*
 * Passes each report payload unchanged to KibanaReporter, which sends it over the network; the
 * handler holds no state beyond its id and reporter.
 */
package com.cyratra.android.verifier.dispatch.handlers;

import android.os.Bundle;

import com.cyratra.android.verifier.dispatch.ResultHandler;
import com.cyratra.android.verifier.dispatch.kibana.KibanaReporter;

public class KibanaResultHandler extends ResultHandler {
    private KibanaReporter reporter;

    public KibanaResultHandler(int handlerId, KibanaReporter reporter) {
        super(handlerId);
        this.reporter = reporter;
    }

    @Override
    public void handle(Bundle result) {
        reporter.reportFailure(result);
    }
}
