/*
 * Unchecked error carrying a server message and the RequestTask that raised it.
 */
package com.dorrenia.sdk.requests;

public class RequestException extends RuntimeException {
    final RequestTask task;

    RequestException(final RequestTask task, final String message) {
        super(message);
        this.task = task;
    }
}
