/*
 * Dismisses the rooted-device alert built by RootedErrorRunnable when its close button is pressed,
 * with no further action.
 */
package com.dorrenia.sdk;

import android.content.DialogInterface;

class RootedErrorDismissListener implements DialogInterface.OnClickListener {

	final RootedErrorRunnable runnable;

    RootedErrorDismissListener(RootedErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
