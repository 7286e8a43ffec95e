/*
 * FacebookProfileTask.deliverResult calls onToken with the profile body and onError with code -1.
 */
package com.dorrenia.sdk.requests;

public interface  FacebookListener {
    public void onUserInfo(String JSONResponse);
    public void onToken(String token);
    public void onSuccess(String response);
    public void onError(Integer code, String message);
}
