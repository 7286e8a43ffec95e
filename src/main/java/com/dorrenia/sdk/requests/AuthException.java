/*
 * Carries a server error message; requestAuth throws it and catches it itself.
 */
package com.dorrenia.sdk.requests;

public class AuthException extends RuntimeException {
    final DeviceAuthTask task;

    AuthException(DeviceAuthTask task, String message) {
        super(message);
        this.task = task;
    }
}
