/*
 * Starts the SDK sign-in from a Unity game. With no connection it shows an alert; otherwise it
 * hands off to the installed Dorrenia app through JTActivity or, when that app is absent, opens
 * the in-SDK Browser with the requested auth type. A single shared instance is created lazily by
 * getInstance.
 */
package com.dorrenia.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.WelcomePopup;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.library.OnlineChecker;
import com.unity3d.player.UnityPlayer;

public class SdkLauncher {
    public static final String LOG_TAG = SdkLauncher.class.getCanonicalName();

    public void launch(int authType) {
        if (OnlineChecker.isOnline() == false) {
            // runOnUiThread only calls the Thread's run, which runs NoInternetDialog on the UI
            // thread; no new thread is started.
            UnityPlayer.currentActivity.runOnUiThread(new Thread(
                    new NoInternetDialog(this)));
        } else {
            Activity currentActivity = UnityPlayer.currentActivity;
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // selects the browser fallback below.
            try {
                // verifica se o app Dorrenia esta instalado
                currentActivity.getPackageManager().getPackageInfo(
                        "com.dorrenia", PackageManager.GET_ACTIVITIES);
                Intent intent = new Intent(currentActivity, JTActivity.class);
                // JTActivity forwards its own result to DorreniaSDK and finishes; authType is not
                // passed on this path.
                currentActivity.startActivityForResult(intent, 7152015);
            } catch (PackageManager.NameNotFoundException e) {

                DebugLog.log(LOG_TAG,
                        "The device does not have the dorrenia application - " + e.getMessage());
                Intent intent = new Intent(currentActivity, Browser.class);
                // Only the browser path receives authType, and it is started without waiting for a
                // result.
                intent.putExtra("authType", authType);
                currentActivity.startActivity(intent);
            }
        }
    }

    static SdkLauncher instance;

    public static SdkLauncher getInstance() {
        // Lazy creation is not synchronized, so it relies on being called from one thread.
        if (instance == null) {
            instance = new SdkLauncher();
        }
        return instance;
    }

    public void showWelcomePopup() {
        WelcomePopup.create(UnityPlayer.currentActivity).show();
    }
}
