/*
 * Builds and shows the "must be connected" alert that showViewLoginWithURL posts to the UI thread
 * when OnlineChecker reports the device offline.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

class OfflineErrorRunnable implements Runnable {

	final DorreniaSDK sdk;

    OfflineErrorRunnable(DorreniaSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Runs on the UI thread through runOnUiThread, which creating and showing an AlertDialog
     * needs.
     */
    @Override
    public void run() {
        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
        builder.setTitle ("Error");
        builder.setMessage ("You must be connected to the internet.");
        builder.setNeutralButton("Close", new OfflineErrorDismissListener(this));

        // Show dialog
        AlertDialog alertDialog = builder.create ();
        alertDialog.show();
    }
}
