/*
 * Posts the device's ANDROID_ID to ApiUrls.instantRewardUrl and shows the returned url in an
 * InstantRewardDialog. execute takes an ArrayList whose element 0 is the Activity. On a background
 * thread, requestAuth sends the id as form field deviceId with the session's Authorization header.
 * It returns a two-element list holding the Activity and the response body. onPostExecute then
 * runs showResult on the UI thread, which reads the body's url into a LinkInfo and opens the
 * dialog. Every failure along the way is logged and swallowed, so nothing is shown.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.activities.InstantRewardDialog;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.objects.LinkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeviceAuthTask extends AsyncTask {
    public static final String TAG = DeviceAuthTask.class.getCanonicalName();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    protected ArrayList requestAuth(ArrayList... params) {
        ArrayList result = null;
        try {
            DebugLog.log(TAG, "doInBackground...");

            // The varargs array holds the single list given to execute. Its first element must be
            // an Activity, or the cast throws and the result is null.
            Activity activity = (Activity) params[0].get(0);
            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            DebugLog.log(TAG, "deviceId");

            SslHttpClient sslClient = new SslHttpClient(null);
            // withSystemTrust returns null on a setup failure, which makes the execute call throw
            // and the result null.
            sslClient = sslClient.withSystemTrust(sslClient);

            HttpPost request = new HttpPost(ApiUrls.instantRewardUrl);
            request.setHeader("Authorization", DorreniaSDK.session().buildAuthHeader());
            request.setHeader("Version", "1.3.1");
            DebugLog.log(TAG, "post.setHeader");

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("deviceId", deviceId));
            request.setEntity(new UrlEncodedFormEntity(pairs));
            DebugLog.log(TAG, "postSetEntity");

            HttpResponse response = sslClient.execute(request);
            DebugLog.log(TAG, "Switch...");
            // Status 422 and status 404 throw AuthException, which the catch below turns into a
            // null result. Every other status, for example 200 or 500, passes its body on and
            // leaves it to showResult's JSON parse.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                    DebugLog.log(TAG, "doInBackground...422");
                    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                    throw new AuthException(this, json.getString("message"));
                case HttpStatus.SC_NOT_FOUND:
                    DebugLog.log(TAG, "doInBackground...404");
                    throw new AuthException(this, EntityUtils.toString(response.getEntity()));
                default:
                    result = new ArrayList();
                    DebugLog.log(TAG, "doInBackground...View");
                    // The positions are the contract with showResult: index 0 is read as the
                    // Activity and index 1 as the body String.
                    result.add(0, activity);
                    DebugLog.log(TAG, "doInBackground...Entity");
                    result.add(1, EntityUtils.toString(response.getEntity()));
                    DebugLog.log(TAG, "doInBackground...finish");
            }

        } catch (Exception e) {
            DebugLog.log(TAG, "doInBackground " + e.getMessage());
            result = null;
        }

        return result;
    }

    protected void showResult(ArrayList result) {
        try {
            DebugLog.log("LOG_UNITY", "onPostExecute...");
            // A null result from a failed request throws here and lands in the catch, so no dialog
            // appears.
            Activity activity = (Activity) result.get(0);
            JSONObject JSONResponse = new JSONObject((String)result.get(1));

            DebugLog.log("LOG_UNITY", "View and Json...");

            LinkInfo link = new LinkInfo();

            // Example: the body {"url":"x"} gives link.url "x". A missing url key throws
            // JSONException and is caught.
            link.url = JSONResponse.get("url").toString();

            FragmentManager fm = activity.getFragmentManager();
            InstantRewardDialog dialog = InstantRewardDialog.newInstance(fm, link);
            dialog.show(fm, "Sample Fragment");

            DebugLog.log(TAG, "onPostExecute...finish");
        } catch (Exception e) {
            DebugLog.log(TAG, "Erro onPostExecute");
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestAuth((ArrayList) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((ArrayList)result);
    }
}
