/*
 * Dismisses the rooted-device alert raised from the welcome flow by RootedWelcomeRunnable when its
 * close button is pressed.
 */
package com.dorrenia.sdk;

import android.content.DialogInterface;

class RootedWelcomeDismissListener implements DialogInterface.OnClickListener {

	final RootedWelcomeRunnable runnable;

    RootedWelcomeDismissListener(RootedWelcomeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
