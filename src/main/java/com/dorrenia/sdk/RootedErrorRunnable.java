/*
 * Shows the rooted-device alert that showViewLoginWithURL posts to the UI thread in place of the
 * login when RootDetector reports a rooted device.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

class RootedErrorRunnable implements Runnable {

	final DorreniaSDK sdk;

    RootedErrorRunnable(DorreniaSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
        builder.setTitle ("Dorrenia");
        // Message and button text come from this package's R string ids.
        builder.setMessage (R.string.error_device_rooted);
        builder.setNeutralButton(R.string.button_close_alert, new RootedErrorDismissListener(this));

        // Show dialog
        AlertDialog alertDialog = builder.create ();
        alertDialog.show();
    }
}
