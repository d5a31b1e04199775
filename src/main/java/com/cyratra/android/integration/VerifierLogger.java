/*
 * Collects status lines into one text report under a title line and emits it through Logger.debug
 * on flush, which also starts a fresh report.
 */
package com.cyratra.android.integration;

import android.text.TextUtils;

import com.cyratra.android.utils.Logger;

public class VerifierLogger {

    private StringBuilder report;

    public VerifierLogger() {
        resetReport();
    }

    private void resetReport() {
        report = new StringBuilder();
        report.append("Integration Status Report:");
        // Example: after appendLine("A") the text is the header, a separator, A and a separator,
        // using the platform line separator each time.
        report.append(System.getProperty("line.separator"));
    }

    public void appendLine(String statusLine) {
        // Empty or null lines throw VerifierException rather than adding a blank entry.
        if (TextUtils.isEmpty(statusLine)) {
            throw new VerifierException("StatusReport | appendStatus | appendLine is empty or null!");
        }

        report.append(statusLine);
        report.append(System.getProperty("line.separator"));
    }

    public void clearReport() {
        resetReport();
    }

    public void log(String statusLine) {
        appendLine(statusLine);
    }

    /**
     * Prints the report under the IntegrationVerifier tag and starts a new one.
     */
    public void flush() {
        Logger.debug("IntegrationVerifier", report.toString());
        clearReport();
    }

}
