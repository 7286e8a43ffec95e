/*
 * Reports whether the device is online by resolving one fixed backend host name. The lookup blocks
 * the calling thread, and any exception it throws is logged and returned as false.
 */
package com.dorrenia.sdk.library;

import com.dorrenia.sdk.internal.DebugLog;

import java.net.InetAddress;

public class OnlineChecker {
    public static final String TAG = OnlineChecker.class.getCanonicalName();

    public static boolean isOnline() {
        try {
            InetAddress ipAddr = InetAddress.getByName("sdk-backend.example");

            if(ipAddr.equals("")) {
                DebugLog.log(TAG, "Your is offline.");
                return false;
            }
            else {
                return true;
            }

        } catch (Exception e) {
            DebugLog.log(TAG, "Your is offline.");
            return false;
        }

    }
}
