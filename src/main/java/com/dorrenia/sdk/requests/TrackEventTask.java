/*
 * Sends an event code to the track-event endpoint and, on the asynchronous path, may show a reward
 * popup for the reply. A caller executes the task with one ArrayList holding the code at index 0
 * and a host View at index 1. doInBackground passes it to requestWithRetry, which posts up to five
 * times, 2 seconds apart, and returns [view, body]. onPostExecute hands that list to
 * showNotification on the UI thread, which inflates a popup with a WebView and a
 * NotificationWebViewClient; that client shows the window when the page loads and calls back into
 * schedulePopupDismiss. trackEvent is a separate blocking call that parses the reply into an
 * Event.
 */
package com.dorrenia.sdk.requests;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.objects.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TrackEventTask extends AsyncTask<Object, Void, Object> {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public static final String TAG = TrackEventTask.class.getCanonicalName();

    final String endpoint = "track-event";

    /**
     * Same setup as RequestTask.createClient but trusting through TrackEventTrustManager. A setup
     * failure is swallowed and null is returned, so the caller's execute throws and its catch
     * handles it.
     */
    private SslHttpClient createClient(final SslHttpClient client) {
        SslHttpClient sslClient = null;
        try {
            TrustManager trustManager = new TrackEventTrustManager(this);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sf = new SslContextSocketFactory(sslcontext);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", sf, 443));
            sslClient = new SslHttpClient(ccm, client.getParams());
        } catch (Exception e) {
            ;
        }
        return sslClient;
    }

    /**
     * Blocking single attempt that runs on the calling thread. It returns an Event built from the
     * message and tickets of any reply other than 404 or 422. It returns null for those two
     * statuses, for unparsable bodies and for any other exception, because the TrackEventException
     * thrown below is caught by this method's own catch.
     */
    public Event trackEvent(String code) {
        Event response = null;
        try {
            SslHttpClient sslClient = createClient(new SslHttpClient(null));

            HttpPost post = new HttpPost(String.format("%s/%s", ApiUrls.apiBase, endpoint));
            post.setHeader("Authorization", DorreniaSDK.session().buildAuthHeader());
            post.setHeader("Version", "1.3.1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("code", code));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse serverResponse = sslClient.execute(post);
            DebugLog.log(TAG, "Switch...");
            switch (serverResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NOT_FOUND: {
                    DebugLog.log(TAG, "doInBackground...404");
                    throw new TrackEventException(this, EntityUtils.toString(serverResponse.getEntity()));
                }

                case HttpStatus.SC_UNPROCESSABLE_ENTITY: {
                    DebugLog.log(TAG, "doInBackground...422");
                    JSONObject json = new JSONObject(EntityUtils.toString(serverResponse.getEntity()));
                    throw new TrackEventException(this, json.getString("message"));
                }

                default: {
                    JSONObject json = new JSONObject(EntityUtils.toString(serverResponse.getEntity()));
                    response = new Event();
                    // get().toString() accepts string or numeric values; a missing key throws and
                    // the method returns null.
                    response.message = json.get("message").toString();
                    response.tickets = json.get("tickets").toString();

                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Error track... ");
            response = null;
        }
        return response;
    }

    /**
     * Posts the code from objects[0] and retries on 404, on 422 or on any exception. One counter
     * is shared across all three cases, so at most five attempts are made. It returns [view, body
     * of the last response], even when it gave up; for example, after five 404s the fifth 404 body
     * is returned. Any failure outside the loop yields null.
     */
    protected ArrayList requestWithRetry(ArrayList[] objects) {

        ArrayList result = null;
        try {
            DebugLog.log(TAG, "doInBackground...");
            String code = (String) objects[0].get(0);
            View v = (View) objects[0].get(1);

            SslHttpClient sslClient = createClient(new SslHttpClient(null));

            HttpPost post = new HttpPost(String.format("%s/%s", ApiUrls.apiBase, endpoint));
            post.setHeader("Authorization", DorreniaSDK.session().buildAuthHeader());
            post.setHeader("Version", "1.3.1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("code", code));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            Boolean needRetry = false;
            int retry = 0;
            HttpResponse serverResponse = null;
            // One ID per call, logged with every attempt so that retries of the same request can
            // be matched.
            String requestID = UUID.randomUUID().toString();
            do {
                try {
                    needRetry = false;
                    DebugLog.log(TAG, "Request Try: " + retry + "  - RequestID: " + requestID);
                    // The same HttpPost is reissued on each attempt; its UrlEncodedFormEntity is
                    // repeatable, so the form body can be sent again.
                    serverResponse = sslClient.execute(post);
                    try {

                        DebugLog.log(TAG, "Switch...");
                        switch (serverResponse.getStatusLine().getStatusCode()) {
                            case HttpStatus.SC_NOT_FOUND: {
                                DebugLog.log(TAG, "doInBackground...404");

                                DebugLog.log(TAG, "Error - RequestID: " + requestID + " - 404 - Try: " + retry);
                                needRetry = true;
                                retry++;

                                // Trace: attempts 1 to 4 return 404 and leave retry at 4; a fifth
                                // 404 makes it 5, which stops the loop and resets the counter.
                                if (retry == 5) {
                                    retry = 0;
                                    needRetry = false;
                                }
                                break;
                            }

                            case HttpStatus.SC_UNPROCESSABLE_ENTITY: {
                                DebugLog.log(TAG, "doInBackground...422");

                                DebugLog.log(TAG, "Error - RequestID: " + requestID + " - 422 - Try: " + retry);
                                needRetry = true;
                                retry++;

                                // A body that is not JSON counts as a failed attempt. The body is
                                // kept, so that it can be read again after the last attempt.
                                serverResponse.setEntity(new BufferedHttpEntity(serverResponse.getEntity()));
                                new JSONObject(EntityUtils.toString(serverResponse.getEntity()));

                                if (retry == 5) {
                                    needRetry = false;
                                    retry = 0;
                                }
                                break;
                            }

                            // Every other status, including server errors, ends the loop as a
                            // success.
                            default: {

                                DebugLog.log(TAG, "Success - RequestID: " + requestID + " Try: " + retry);
                                needRetry = false;

                            }
                        }
                    } catch (Exception e) {
                        // Handled as a failed attempt by the outer catch
                        throw e;
                    }
                } catch (Exception e) {
                    DebugLog.log(TAG, "Error - RequestID: " + requestID + " Try: " + retry);

                    needRetry = true;
                    retry++;

                    // The >= also stops the loop when the 422 branch advanced retry before its
                    // JSON check threw, leaving the counter above 5.
                    if (retry >= 5) {
                        needRetry = false;
                        retry = 0;

                    }
                }
                // The sleep happens only when another attempt follows, so five failures cost four
                // 2-second waits, 8 seconds on this background thread.
                if (needRetry) {
                    Thread.sleep(2000);
                }
            } while (needRetry);

            result = new ArrayList();
            DebugLog.log(TAG, "doInBackground...View");
            result.add(0, v);
            DebugLog.log(TAG, "doInBackground...Entity");
            // If no attempt ever got a response, serverResponse is null, this throws, and the
            // method returns null.
            result.add(1, EntityUtils.toString(serverResponse.getEntity()));

            DebugLog.log(TAG, "doInBackground...finish");


        } catch (Exception e) {
            DebugLog.log(TAG, "doInBackground " + e.getMessage());
            result = null;
        }
        return result;

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * Looper thread; NotificationWebViewClient calls it from onPageFinished on the UI thread. The
     * popup is dismissed 3000 ms later.
     */
    void schedulePopupDismiss(final PopupWindow popupWindow) {
        final Handler handler = new Handler();
        Runnable runnable = new PopupDismissTask(this, popupWindow);
        handler.postDelayed(runnable, 3000);
    }

    protected void showNotification(final ArrayList result) {

        try {
            DebugLog.log(TAG, "onPostExecute...");
            // A null result from a failed background request throws here and ends in the outer
            // catch without showing anything.
            View v = (View) result.get(0);
            JSONObject json = null;
            // The notification is only shown when the com.dorrenia package is not installed
            try {
                v.getContext().getPackageManager().getPackageInfo("com.dorrenia", PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                // result.get(1) is the response body; if it is not JSON, the exception escapes to
                // the outer catch.
                json = new JSONObject((String) result.get(1));
                DebugLog.log("LOG_UNITY", "View and Json...");

                LayoutInflater inflater = (LayoutInflater) v.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.fragment_reward, null);
                DebugLog.log("LOG_UNITY", "Layout inflater...");

                PopupWindow popupWindow = new PopupWindow(popupView,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                DebugLog.log("LOG_UNITY", "Popup...");

                WebView webView = (WebView) popupView.findViewById(R.id.webView);
                DebugLog.log("LOG_UNITY", "Webview...");
                webView.setWebChromeClient(new WebChromeClient());
                DebugLog.log("LOG_UNITY", "Type notification... " + json.get("notificationType"));
                // The client keeps the popup window and the host view so it can size and show the
                // popup once the page has loaded.
                webView.setWebViewClient(new NotificationWebViewClient(this, json, popupView, v, popupWindow));


                // Only type P loads a page; for other types the web view stays empty and nothing
                // shows the window.
                if (json.get("notificationType").equals("P")) {
                    // Example: message "win" with tickets 3 gives
                    // <rewardPushUrl>?event=win&numberOfTickets=3; both values are URL-encoded.
                    webView.loadUrl(String.format("%s?event=%s&numberOfTickets=%s", ApiUrls.rewardPushUrl, Uri.encode(json.getString("message")), Uri.encode(json.getString("tickets"))));
                    DebugLog.log("LOG_UNITY", "loadUrl...");
                    return;
                }
            }
            DebugLog.log(TAG, "onPostExecute...finish");
        } catch (Exception e) {
            DebugLog.log(TAG, "Erro onPostExecute");
            e.printStackTrace();
        }
    }

    /**
     * params[0] must be the [code, View] ArrayList; it is wrapped in a one-element array because
     * requestWithRetry reads objects[0].
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return requestWithRetry(new ArrayList[] {(ArrayList) params[0]});
    }

    /**
     * Runs on the UI thread, which showNotification needs for inflating views and creating the
     * popup.
     */
    @Override
    protected void onPostExecute(Object o) {
        showNotification((ArrayList) o);
    }
}
