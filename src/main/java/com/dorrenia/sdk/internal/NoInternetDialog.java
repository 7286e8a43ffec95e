/*
 * Shows an alert on the Unity player's current activity saying an internet connection is required;
 * SdkLauncher posts it to the UI thread.
 */
package com.dorrenia.sdk.internal;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

class NoInternetDialog implements Runnable {

    final SdkLauncher launcher;

    NoInternetDialog(SdkLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
    public void run() {
        new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("Error")
                .setMessage("You must be connected to the internet.")
                .setNeutralButton("Close", new DismissListener(this))
                .show();
    }
}
