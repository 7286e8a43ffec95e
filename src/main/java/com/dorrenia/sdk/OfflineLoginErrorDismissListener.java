/*
 * Dismisses the offline alert shown by OfflineLoginErrorRunnable when its Close button is pressed;
 * no retry of the login follows.
 */
package com.dorrenia.sdk;

import android.content.DialogInterface;

class OfflineLoginErrorDismissListener implements DialogInterface.OnClickListener {

	final OfflineLoginErrorRunnable runnable;

    OfflineLoginErrorDismissListener(OfflineLoginErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
