/*
 * Shows the rooted-device alert for showViewLogin; the dialog is the only outcome there, since no
 * login starts on a rooted device.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

class RootedLoginErrorRunnable implements Runnable {

	final DorreniaSDK sdk;

    RootedLoginErrorRunnable(DorreniaSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
        builder.setTitle ("Dorrenia");
        builder.setMessage (R.string.error_device_rooted);
        // Its close listener only dismisses the dialog.
        builder.setNeutralButton(R.string.button_close_alert, new RootedLoginErrorDismissListener(this));

        // Show dialog
        AlertDialog alertDialog = builder.create ();
        alertDialog.show();
    }
}
