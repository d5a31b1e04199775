/*
 * Handles console entries by logging the payload's error string and then its warning string
 * through the ConsoleLogger shared with ResultDispatcher.
 */
package com.cyratra.android.verifier.dispatch.handlers;

import android.os.Bundle;

import com.cyratra.android.verifier.dispatch.ResultHandler;
import com.cyratra.android.verifier.dispatch.kibana.ConsoleLogger;

public class ErrorLogHandler extends ResultHandler {
    private ConsoleLogger logger;

    public ErrorLogHandler(int handlerId, ConsoleLogger logger) {
        super(handlerId);
        this.logger = logger;
    }

    @Override
    public void handle(Bundle result) {
        logger.logError(result.getString("consoleOutput_key_log_error_string"));
        logger.logWarning(result.getString("consoleOutput_key_log_warning_string"));
    }
}
