package com.dorrenia.sdk.internal;

import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;

public class DebugLog {
    public static final String TAG = DebugLog.class.getCanonicalName();

    public static void log (String tag, String msg) {
        // Depends on DorreniaSDK.session() being ready; logging before that depends on what
        // session() returns.
        if (DorreniaSDK.session().debugMode) {
            Log.d(tag, msg);
        }
    }
}
