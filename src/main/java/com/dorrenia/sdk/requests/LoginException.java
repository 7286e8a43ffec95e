/*
 * Carries a server error message; requestLogin throws and catches it.
 */
package com.dorrenia.sdk.requests;

public class LoginException extends RuntimeException {
    final LoginTask task;

    LoginException(LoginTask task, String message) {
        super(message);
        this.task = task;
    }
}
