/*
 * Dismisses the dialog it is attached to when its button is clicked, whichever button that is.
 */
package com.dorrenia.sdk.internal;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final NoInternetDialog owner;

	DismissListener(NoInternetDialog owner) {
		this.owner = owner;
	}
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	
        dialog.dismiss();
    }
}
