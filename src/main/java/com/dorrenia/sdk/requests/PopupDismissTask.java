/*
 * Runnable that TrackEventTask.schedulePopupDismiss posts with a 3000 ms delay; when the handler
 * runs it, it logs and dismisses the popup.
 */
package com.dorrenia.sdk.requests;

import android.widget.PopupWindow;

import com.dorrenia.sdk.internal.DebugLog;

class PopupDismissTask implements Runnable {
    final TrackEventTask task;
    final PopupWindow popup;

    PopupDismissTask(TrackEventTask task, PopupWindow popup) {
        this.task = task;
        this.popup = popup;
    }

    @Override
    public void run() {

        DebugLog.log(TrackEventTask.TAG, "Dismiss POPUP");
        popup.dismiss();
    }
}
