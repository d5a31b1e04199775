package com.cyratra.android.integration;

/**
 * Unchecked, so callers need not declare it. It is thrown when a report line or report JSON cannot
 * be built.
 */
public class VerifierException extends RuntimeException {

    /**
     * Constructs a new {@code VerifierException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public VerifierException(String detailMessage) {
        super(detailMessage);
    }
}
