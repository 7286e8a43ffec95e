/*
 * Closes the offline error dialog built by OfflineErrorRunnable when its Close button is pressed,
 * doing nothing else.
 */
package com.dorrenia.sdk;

import android.content.DialogInterface;

class OfflineErrorDismissListener implements DialogInterface.OnClickListener {

	final OfflineErrorRunnable runnable;

    OfflineErrorDismissListener(OfflineErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
