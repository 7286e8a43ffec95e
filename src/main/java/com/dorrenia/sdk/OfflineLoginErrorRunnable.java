/*
 * Shows the offline error alert for showViewLogin, which posts it to the UI thread instead of
 * opening the login view when offline.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

class OfflineLoginErrorRunnable implements Runnable {

	final DorreniaSDK sdk;

    OfflineLoginErrorRunnable(DorreniaSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
        builder.setTitle ("Error");
        // Title and message are literal text, unlike the rooted dialogs, which read string
        // resources.
        builder.setMessage ("You must be connected to the internet.");
        builder.setNeutralButton("Close", new OfflineLoginErrorDismissListener(this));

        // Show dialog
        AlertDialog alertDialog = builder.create ();
        alertDialog.show();
    }
}
