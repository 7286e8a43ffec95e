/*
 * Outcome hooks for ClaimRewardTask, invoked on the UI thread.
 */
package com.dorrenia.sdk.requests.interfaces;

public interface ClaimCallback {
    public void onSuccess();

    public void onFailure();
}
