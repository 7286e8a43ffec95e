/*
 * Outcome hooks for RedeemCodeTask; success carries the response's url, amount and reward id.
 */
package com.dorrenia.sdk.requests.interfaces;

public interface RedeemCallback {
    public void onFailure();

    public void onSuccess(String url, float amount, int virtualRewardId);
}
