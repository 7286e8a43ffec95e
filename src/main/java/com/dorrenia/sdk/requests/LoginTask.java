/*
 * Posts the device's ANDROID_ID to ApiUrls.integrationVerifyUrl and reports the JSON answer to a
 * LoginListener. execute takes the Activity. On a background thread, requestLogin sends the id as
 * form field deviceId with the session's Authorization header. The client's https scheme is backed
 * by LoginTrustManager with strict host name checks. The body text, or null after any failure,
 * goes to handleResponse on the UI thread. handleResponse picks onSuccess or onFailure from the
 * JSON success flag.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginTask extends AsyncTask {

    public static final String TAG = LoginTask.class.getCanonicalName();
    private LoginListener listener;

    public LoginTask(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null if any step throws. requestLogin then fails at execute and returns null.
     */
    private SslHttpClient createSslClient(SslHttpClient base) {
        SslHttpClient client = null;
        try {
            X509TrustManager trustManager = new LoginTrustManager(this);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(
                    null,
                    new TrustManager[]{trustManager},
                    null
            );
            SSLSocketFactory factory = new SslContextSocketFactory(context);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            ClientConnectionManager connectionManager = base.getConnectionManager();
            // This replaces base's own https scheme. The new client shares base's connection
            // manager and parameters.
            connectionManager.getSchemeRegistry().register(
                    new Scheme("https", factory, 443)
            );

            client = new SslHttpClient(
                    connectionManager,
                    base.getParams()
            );
        } catch (Exception e) {
            Log.v(TAG, "Error sslClient");
        }

        return client;
    }

    protected String requestLogin(Activity... activity) {
        Activity activityContext = activity[0];
        String JSONResponse = null;

        try {
            DebugLog.log(TAG, "doInBackground...");

            String deviceId = Settings.Secure.getString(activityContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            SslHttpClient baseClient = new SslHttpClient(null);
            baseClient = createSslClient(baseClient);

            HttpPost request = new HttpPost(ApiUrls.integrationVerifyUrl);
            request.setHeader("Authorization", DorreniaSDK.session().buildAuthHeader());
            request.setHeader("Version", "1.3.1");


            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("deviceId", deviceId));
            HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            request.setEntity(entity);


            HttpResponse response = baseClient.execute(request);
            DebugLog.log(TAG, "Switch...");

            // Status 422 and status 404 throw LoginException, which is caught below, so the result
            // stays null. Any other status returns the body text unchanged.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                    DebugLog.log(TAG, "doInBackground...422");
                    // A 422 body must be JSON with a message key. Otherwise the parse throws and
                    // the result is likewise null.
                    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                    throw new LoginException(this, json.getString("message"));
                case HttpStatus.SC_NOT_FOUND:
                    DebugLog.log(TAG, "doInBackground...404");
                    throw new LoginException(this, EntityUtils.toString(response.getEntity()));
                default:
                    DebugLog.log(TAG, "doInBackground...finish");
                    JSONResponse = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            DebugLog.log(TAG, "Error doInBackground: " + e.getMessage());
        }

        return JSONResponse;
    }

    protected void handleResponse(String result) {
        DebugLog.log(TAG, "onPostExecute...");

        try {
            JSONObject JSONResponse = new JSONObject(result);

            // The value is compared through toString, so both JSON true and the string "true"
            // match. Example: {"success":true,"url":"u"} calls onSuccess("u"), {"success":false}
            // calls onFailure, and a value such as "yes" calls neither.
            if ("true".equals(JSONResponse.get("success").toString())) {
                listener.onSuccess(JSONResponse.get("url").toString());
            }
            if ("false".equals(JSONResponse.get("success").toString())) {
                listener.onFailure();
            }

            DebugLog.log(TAG, "onPostExecute...finish");
        } catch (Exception e) {
            DebugLog.log(TAG, "onPostExecute...error");
            // Reached for a null or malformed result, for a missing success or url key, and for
            // exceptions from onSuccess itself. In that last case the listener hears both
            // outcomes.
            listener.onFailure();
        }

    }


    @Override
    protected Object doInBackground(Object[] activity) {
        // Only the first element is used, and it must be an Activity.
        return requestLogin((Activity) activity[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }
}
