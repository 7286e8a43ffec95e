/*
 * Receives LoginTask's outcome on the UI thread: the url, or failure.
 */
package com.dorrenia.sdk.requests;

public interface LoginListener {
    public void onSuccess(String response);

    public void onFailure();
}
