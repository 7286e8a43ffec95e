/*
 * Fetches the Graph API profile for an access token and hands the raw response text to a
 * FacebookListener. doInBackground runs fetchProfile off the UI thread; it builds a client through
 * createSslClient and sends a GET. onPostExecute passes the text, or null after any failure, to
 * deliverResult on the UI thread. createSslClient swaps the https scheme of a fresh SslHttpClient
 * for one backed by FacebookTrustManager with strict host name checks. It returns a new client
 * that shares that connection manager and those parameters.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.util.EntityUtils;

import com.dorrenia.sdk.internal.DebugLog;

public class FacebookProfileTask extends AsyncTask {

    public static final String TAG = FacebookProfileTask.class.getCanonicalName();
    private final String profileUrl = "https://graph.facebook.com/me?access_token=";
    private FacebookListener callback;


    /**
     * deliverResult calls the callback on both its paths, so it is required.
     */
    public FacebookProfileTask(FacebookListener callback) {
        this.callback = callback;
    }

    /**
     * Returns null if any step throws. fetchProfile then fails at execute and ends with a null
     * result.
     */
    private SslHttpClient createSslClient(SslHttpClient base) {
        SslHttpClient client = null;
        try {
            X509TrustManager trustManager = new FacebookTrustManager(this);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(
                    null,
                    new TrustManager[]{trustManager},
                    null
            );
            SSLSocketFactory factory = new SslContextSocketFactory(context);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            ClientConnectionManager connectionManager = base.getConnectionManager();
            // Registering under "https" replaces the scheme that base already had, so base and the
            // returned client both use this factory.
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

    protected String fetchProfile(String... accessToken) {
        SslHttpClient baseClient = null;
        String responseText = null;
        try {
            DebugLog.log(TAG, "doInBackground...");
            baseClient = new SslHttpClient(null);
            SslHttpClient client = createSslClient(baseClient);

            // The token is appended as given, with no URL encoding.
            String profileUrlWithToken = String.format("%s%s", profileUrl, accessToken[0]);

            HttpGet request = new HttpGet(profileUrlWithToken);
            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            // The body is returned whatever the status code. "UTF-8" applies only when the entity
            // names no charset.
            responseText = EntityUtils.toString(entity, "UTF-8");

            DebugLog.log(TAG, "doInBackground...finish");
        } catch (Exception e) {
            DebugLog.log(TAG, "Error doInBackground: " + e.getMessage());
        }

        return responseText;
    }

    /**
     * Runs on the UI thread; response is null when the fetch failed, which goes to onError.
     */
    protected void deliverResult(String response) {
        DebugLog.log(TAG, "onPostExecute...");
        try {
            DebugLog.log(TAG, "Received!");
            if (response == null) {
                throw new IllegalStateException("No profile was fetched");
            }
            // The whole profile body goes to onToken.
            callback.onToken(response);
            DebugLog.log(TAG, "onPostExecute...finish");
        } catch (Exception e) {
            DebugLog.log(TAG, "onPostExecute...error");
            // A failed fetch and exceptions thrown by onToken reach onError, with code -1.
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * Raw AsyncTask signature; params[0] must be the token String.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchProfile((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object params) {
        deliverResult((String) params);
    }
}
