/*
 * Redeems a user-entered code for this device on a background thread and reports the outcome on
 * the UI thread through a RedeemCallback. The background step posts the ANDROID_ID and the code as
 * a UTF-8 form to the reward-verify URL with the session's authorization header. It hands back the
 * response body, or null if anything fails. handleResult parses that body and, on success, passes
 * its url, amount and virtualRewardId to the callback.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.requests.interfaces.RedeemCallback;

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
 * Raw AsyncTask: execute expects one ArrayList holding an Activity at index 0 and the code String
 * at index 1.
 */
public class RedeemCodeTask extends AsyncTask {
    private RedeemCallback callback;
    public static final String TAG = RedeemCodeTask.class.getCanonicalName();

    public RedeemCodeTask(RedeemCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return redeemCode((ArrayList) params[0]);
    }

    /**
     * Only the first list is used. The casts run before the try, so a mis-built list throws out of
     * doInBackground rather than producing a null result.
     */
    protected String redeemCode(ArrayList... params) {
        Activity activity = (Activity) (params[0]).get(0);
        String code = (String) (params[0]).get(1);

        String responseResult;
        try {
            DebugLog.log(TAG, "doInBackground...");
            String androidId = Settings.Secure.getString(
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null client from createSslClient makes execute throw inside the try, which yields
            // a null result.
            SslHttpClient httpClient = createSslClient(new SslHttpClient(null));
            HttpPost httpPost = new HttpPost(ApiUrls.virtualRewardVerifyUrl);
            httpPost.setHeader(
                    "Authorization",
                    DorreniaSDK.session().buildAuthHeader());
            httpPost.setHeader("Version", "1.3.1");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("deviceId", androidId));
            nameValuePairs.add(new BasicNameValuePair("code", code));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            DebugLog.log(TAG, "Switch...");
            // Statuses 404 and 422 are turned into a RedeemException that the catch below swallows
            // after logging its message. For a 422 the message comes from the body's "message"
            // field. Any other status, even 500, returns its body for handleResult to judge.
            switch (response.getStatusLine().getStatusCode())
            {
                case HttpStatus.SC_NOT_FOUND:
                    DebugLog.log(TAG, "doInBackground...404");
                    throw new RedeemException(this, EntityUtils.toString(response.getEntity()));
                case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                    DebugLog.log(TAG, "doInBackground...422");
                    JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                    throw new RedeemException(this, json.getString("message"));
                default:
                    DebugLog.log(TAG, "doInBackground...finish");
                    responseResult = EntityUtils.toString(response.getEntity());
            }

        }catch (Exception e) {
            // A null result makes handleResult fall into its catch and call onFailure.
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
            // A success needs all three fields. For example, "amount":"2.5" becomes 2.5f and
            // "virtualRewardId":7 becomes 7. A missing or unparsable field throws, so onFailure
            // runs instead.
            if ("true".equals(response.get("success").toString())) {
                callback.onSuccess(response.get("url").toString(), Float.parseFloat(response.get("amount").toString()), Integer.parseInt(response.get("virtualRewardId").toString()));
            }
            if ("false".equals(response.get("success").toString())) {
                callback.onFailure();
            }

            DebugLog.log(TAG, "onPostExecute...finish");

        } catch (Exception e) {
            // Also covers a null result, a missing "success" key and exceptions thrown from
            // onSuccess.
            DebugLog.log(TAG, "onPostExecute...error");
            callback.onFailure();
        }
    }


    /**
     * Registers an https scheme on port 443 backed by a TLS context trusting only through
     * RedeemTrustManager. It then wraps the same connection manager and params in a new client; on
     * any exception it logs and returns null.
     */
    private SslHttpClient createSslClient(SslHttpClient client) {
        try{
            RedeemTrustManager tm = new RedeemTrustManager(this);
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
