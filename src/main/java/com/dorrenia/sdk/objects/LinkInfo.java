/*
 * Carries the url that DeviceAuthTask reads from its response for InstantRewardDialog.
 */
package com.dorrenia.sdk.objects;

public class LinkInfo {

    public static final String TAG = LinkInfo.class.getCanonicalName();
    public String url;

}
