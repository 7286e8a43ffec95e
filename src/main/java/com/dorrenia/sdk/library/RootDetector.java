/*
 * Decides whether the device looks rooted by combining four probes: the build tags, app files at
 * fixed paths under /system/app, and two ways of running which to look for su. isRooted reads the
 * session's rootCheckSkipped flag first and returns false without probing when it is set.
 * Otherwise the probes run in order and stop at the first hit. Each probe logs its own marker when
 * it fires.
 */
package com.dorrenia.sdk.library;

import android.os.Build;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.internal.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootDetector {

    public static final String TAG = RootDetector.class.getCanonicalName();

    public static boolean isRooted() {
        // Short-circuit order matters: the cheap property and file checks run before the probes
        // that start processes.
        return !DorreniaSDK.session().rootCheckSkipped
                && (hasTestKeys() ||
                hasSuperuserApk() ||
                hasSuBinary() ||
                hasSuCommand());
    }

    /**
     * True means that the command started and printed a line, as which does only when it finds su.
     */
    private static boolean canExecute(String command) {
        boolean returnValue = false;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Runtime.exec(String) splits the command on whitespace. readLine blocks until which
            // prints a line or its output ends, and a null first line means nothing was found.
            returnValue = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
            process.destroy();
        } catch (Exception e) {
        }

        return returnValue;
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Example: "release-keys" gives false and "test-keys" gives true. A null TAGS counts as
        // not found.
        boolean found = buildTags != null && buildTags.contains("test-keys");
        DebugLog.log(TAG, "CheckRootMethod1 - " + found);
        return found;
    }

    private static boolean hasSuperuserApk() {
        boolean found = false;
        final String[] checkSu_paths = {
            "/system/app/Superuser.apk",
            "/system/app/GameGuardian.apk",
            "/system/app/GameGuardian.apk"
        };
        for (String path : checkSu_paths) {
            if (new File(path).exists()) {
                DebugLog.log(TAG, "CheckRootMethod2 - " + path);
                found = true;
                break;
            }
        }
        return found;
    }

    private static boolean hasSuBinary() {
        Process process = null;
        try {
            String[] cmd = { "/system/xbin/which", "su" };
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                DebugLog.log(TAG, "CheckRootMethod3");
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            // A missing /system/xbin/which makes exec throw, which counts as not found.
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    private static boolean hasSuCommand() {
        boolean found = canExecute("/system/xbin/which su")
                || canExecute("/system/bin/which su")
                || canExecute("which su");
        if (found) DebugLog.log(TAG, "CheckRootMethod4");
        return found;
    }

}
