/*
 * Claims a virtual reward for this device on a background thread and reports the outcome on the UI
 * thread through a ClaimCallback. The background step posts the device's ANDROID_ID and the reward
 * id as a UTF-8 form to the accept-reward URL, under the session's authorization header. It
 * returns the response body, or null on any failure. handleResult then reads the body's "success"
 * field to pick the callback.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.requests.interfaces.ClaimCallback;

import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Raw AsyncTask: execute must get one ArrayList whose element 0 is an Activity and element 1 an
 * Integer reward id.
 */
public class ClaimRewardTask extends AsyncTask {
    private ClaimCallback callback;
    public static final String TAG = ClaimRewardTask.class.getCanonicalName();

    public ClaimRewardTask(ClaimCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return claimReward((ArrayList) params[0]);
    }

    /**
     * Only params[0] is read. The two casts sit outside the try, so a list of the wrong shape
     * throws from the background step instead of returning null.
     */
    protected String claimReward(ArrayList... params) {
        Activity activity = (Activity) (params[0]).get(0);
        Integer virtualRewardId = (Integer) (params[0]).get(1);

        String responseResult;
        try {
            DebugLog.log(TAG, "doInBackground...");
            String androidId = Settings.Secure.getString(
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // If the TLS client can't be built, createSslClient returns null; execute below then
            // throws inside the try and the result is null.
            SslHttpClient httpClient = createSslClient(new SslHttpClient(null));
            HttpPost httpPost = new HttpPost(ApiUrls.acceptRewardUrl);
            httpPost.setHeader(
                    "Authorization",
                    DorreniaSDK.session().buildAuthHeader());
            httpPost.setHeader("Version", "1.3.1");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("deviceId", androidId));
            nameValuePairs.add(new BasicNameValuePair("virtualRewardId", String.valueOf(virtualRewardId)));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            DebugLog.log(TAG, "Switch...");
            // A 404 or 422 becomes an exception caught just below, so it only reaches the log.
            // Every other status, including 500, passes its body on; a non-JSON body such as an
            // HTML error page later ends in onFailure.
            switch (response.getStatusLine().getStatusCode())
            {
                case HttpStatus.SC_NOT_FOUND:
                    DebugLog.log(TAG, "doInBackground...404");
                    throw new RewardException(this, EntityUtils.toString(response.getEntity()));
                case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                    DebugLog.log(TAG, "doInBackground...422");
                    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                    throw new RewardException(this, json.getString("message"));
                default:
                    DebugLog.log(TAG, "doInBackground...finish");
                    responseResult = EntityUtils.toString(response.getEntity());
            }

        }catch (Exception e) {
            responseResult=null;
            DebugLog.log(TAG, "Error doInBackground: " + e.getMessage());
        }
        return responseResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }



    protected void handleResult(String result) {
        DebugLog.log(TAG, "onPostExecute...");

        try {
            DebugLog.log(TAG, "Result... " + result);
            JSONObject response = new JSONObject(result);
            // Comparing toString values matches both a JSON boolean true and the string "true". If
            // "success" holds anything else, no callback runs.
            if ("true".equals(response.get("success").toString())) {
                callback.onSuccess();
            }
            if ("false".equals(response.get("success").toString())) {
                callback.onFailure();
            }

            DebugLog.log(TAG, "onPostExecute...finish");

        } catch (Exception e) {
            // Reached for a null or unparsable result, a missing "success" key, or an exception
            // thrown by the callback itself.
            DebugLog.log(TAG, "onPostExecute...error");
            callback.onFailure();
        }
    }


    /**
     * Builds a TLS context whose only trust manager is a RewardTrustManager and registers it for
     * https on port 443 in the given client's scheme registry. It returns a new client sharing
     * that connection manager and params; any exception yields null.
     */
    private SslHttpClient createSslClient(SslHttpClient client) {
        try{
            RewardTrustManager tm = new RewardTrustManager(this);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{tm}, null);
            SSLSocketFactory ssf = new SslContextSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            return new SslHttpClient(ccm, client.getParams());
        } catch (Exception e) {
            DebugLog.log(TAG, "Error sslClient");
            return null;
        }
    }
}
