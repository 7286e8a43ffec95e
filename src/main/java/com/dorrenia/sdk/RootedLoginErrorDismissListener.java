package com.dorrenia.sdk;

import android.content.DialogInterface;

/**
 * This listener closes the rooted alert raised by showViewLogin and does nothing else.
 */
class RootedLoginErrorDismissListener implements DialogInterface.OnClickListener {

	final RootedLoginErrorRunnable runnable;

    RootedLoginErrorDismissListener(RootedLoginErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog is closed; no login flow was started beside it.
        dialog.dismiss();
    }

}
