/*
 * Posted to the UI thread by showWelcome before it shows the welcome popup, this adds a
 * rooted-device alert beside it.
 */
package com.dorrenia.sdk;

import android.app.AlertDialog;

import com.dorrenia.sdk.library.RootDetector;
import com.unity3d.player.UnityPlayer;

class RootedWelcomeRunnable implements Runnable {

	final DorreniaSDK sdk;

    RootedWelcomeRunnable(DorreniaSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Create dialog
        if (RootDetector.isRooted ()) {
            AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
            builder.setTitle ("Dorrenia");
            builder.setMessage (R.string.error_device_rooted);
            builder.setNeutralButton(R.string.button_close_alert, new RootedWelcomeDismissListener(this));

            // Show dialog
            AlertDialog alertDialog = builder.create ();
            alertDialog.show();
        }
    }
}
