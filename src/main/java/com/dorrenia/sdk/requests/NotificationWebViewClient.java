/*
 * Shows the reward popup once the WebView inside it finishes loading.
 * TrackEventTask.showNotification creates this client with the parsed notification JSON, the
 * inflated popup layout, the host view and the PopupWindow, and then loads the page. When
 * onPageFinished sees notificationType "P", it hides the close button, sizes the window to the
 * screen width by 100 pixels, and shows it over the host view. It then hands the window back to
 * the task so it can be dismissed after a delay. Exceptions anywhere in that path are caught and
 * printed.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorrenia.sdk.R;
import com.dorrenia.sdk.internal.DebugLog;

import org.json.JSONObject;

class NotificationWebViewClient extends WebViewClient {
    final TrackEventTask task;
    final JSONObject notification;
    final View hostView;
    final View popupView;
    final PopupWindow popupWindow;

    NotificationWebViewClient(TrackEventTask task, JSONObject notification, View popupView, View hostView, PopupWindow popupWindow) {
        this.task = task;
        this.notification = notification;
        this.hostView = hostView;
        this.popupView = popupView;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Other notification types fall through, so their page loads but this client does not
            // show the window.
            if (notification.get("notificationType").equals("P")) {
                Button buttonPopup = (Button) popupView.findViewById(R.id.closeModal);
                buttonPopup.setVisibility(View.GONE);
                // The metrics come from the host view's context cast to Activity; any other
                // context throws ClassCastException, which the catch prints.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) hostView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = 100;

                popupWindow.setWidth(width);
                popupWindow.setHeight(height);

                popupWindow.setAnimationStyle(R.style.AnimationPush);
                // NO_GRAVITY positions the popup by the x/y offsets alone; y is the negated height,
                // here -100.
                popupWindow.showAtLocation(hostView, Gravity.NO_GRAVITY, 0, height * -1);

                // This runs on the UI thread, as WebViewClient callbacks do, so the Handler
                // created inside posts the dismissal back to that thread.
                task.schedulePopupDismiss(popupWindow);
                DebugLog.log("LOG_UNITY", "Alert");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The default implementation cancels the load on any certificate error.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
}
