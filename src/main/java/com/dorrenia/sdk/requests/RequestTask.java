/*
 * Runs the sign-up and Facebook-login POST requests off the UI thread and reports the outcome to a
 * FacebookListener. A caller executes the task with one ArrayList holding a mode at index 0 and
 * LoginCredentials at index 1. doInBackground hands that list to dispatch, which picks signUp for
 * MODE_SIGNUP or loginWithFacebook for the other two modes. Each request builds its own TLS client
 * through createClient and returns a list holding the mode plus either the response body or the
 * caught exception. onPostExecute passes that list to deliverResult on the UI thread.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.objects.LoginCredentials;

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

public class RequestTask extends AsyncTask<Object, Void, Object> {
    /**
     * Mode tags placed at index 0 of the request list; dispatch and deliverResult compare them
     * with ==, that is by Integer reference.
     */
    public static Integer MODE_SIGNUP = 0;
    public static Integer MODE_LOGIN = 1;
    public static Integer MODE_FACEBOOK = 2;
    public static final String TAG = RequestTask.class.getCanonicalName();

    /**
     * Path segments appended to ApiUrls.apiBase, giving <apiBase>/user for sign-up and
     * <apiBase>/login-facebook for login.
     */
    final String userEndpoint = "user";
    final String facebookEndpoint = "login-facebook";

    /**
     * Receives onUserInfo, onSuccess or onError from deliverResult.
     */
    private FacebookListener listener;

    public RequestTask(FacebookListener listener){
        this.listener = listener;
    }

    /**
     * Registers an https scheme on port 443 in the given client's connection manager. The scheme
     * is backed by a TLS SSLContext whose single trust manager is a RequestTrustManager. It then
     * builds a new SslHttpClient from that manager and the client's params. Any exception during
     * setup is logged and null is returned; the caller's execute then throws, and its catch
     * records that as the error.
     */
    private SslHttpClient createClient(final SslHttpClient client) {
        SslHttpClient sslClient =  null;
        try {
            TrustManager trustManager = new RequestTrustManager(this);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, new TrustManager[] { trustManager }, null);
            SSLSocketFactory sf = new SslContextSocketFactory(sslcontext);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", sf, 443));
            sslClient = new SslHttpClient(ccm, client.getParams());
        } catch (Exception e) {
            Log.v(TAG, "Error sslClient");
        }
        return sslClient;
    }

    /**
     * Always returns a list with the mode at index 0. Index 1 holds the response body on success;
     * after 404, 422 or an error it holds the exception, whose message deliverResult reports
     * through onError.
     */
    protected ArrayList signUp(final Integer mode, final LoginCredentials credentials) {
        ArrayList result = new ArrayList();
        result.add(0, mode);
        try {
            DebugLog.log(TAG, "doInBackground...");

            SslHttpClient sslClient = createClient(new SslHttpClient(null));

            HttpPost post = new HttpPost(String.format("%s/%s", ApiUrls.apiBase, userEndpoint));
            post.setHeader("Authorization", DorreniaSDK.session().encodeAppId());
            post.setHeader("Version", "1.3.1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email", credentials.email));
            nameValuePairs.add(new BasicNameValuePair("facebookID", credentials.facebookId));
            nameValuePairs.add(new BasicNameValuePair("firstName", credentials.firstName));
            nameValuePairs.add(new BasicNameValuePair("lastName", credentials.lastName));
            nameValuePairs.add(new BasicNameValuePair("signupType", "F"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse serverResponse = sslClient.execute(post);
            DebugLog.log(TAG, "Switch...");
            // Only 404 and 422 are treated as failures; every other status, including server
            // errors, is stored as a successful body.
            switch (serverResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NOT_FOUND: {
                    DebugLog.log(TAG, "doInBackground...404");
                    // The raw 404 body becomes the error message.
                    throw new RequestException(this, EntityUtils.toString(serverResponse.getEntity()));
                }

                case HttpStatus.SC_UNPROCESSABLE_ENTITY: {
                    DebugLog.log(TAG, "doInBackground...422");
                    // A 422 body must be JSON with a message field; if parsing fails, the
                    // JSONException is stored instead and its text reaches onError.
                    JSONObject json = new JSONObject(EntityUtils.toString(serverResponse.getEntity()));
                    throw new RequestException(this, json.getString("message"));
                }

                default: {
                    result.add(1, EntityUtils.toString(serverResponse.getEntity()));
                    DebugLog.log(TAG, "doInBackground...finish");
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Error doInBackground: " + e.getMessage());
            // The RequestException thrown above is caught here too, so failures reach the caller
            // as data at index 1 rather than propagating.
            result.add(1, e);
        }
        return result;

    }

    /**
     * Reads the mode from the first list and forwards its credentials to the matching request
     * method; for example, mode 1 and mode 2 both go to loginWithFacebook.
     */
    protected ArrayList dispatch(ArrayList[] objects) {
        ArrayList result = null;
        Integer mode = (Integer) objects[0].get(0);
        if (mode == MODE_SIGNUP) {
            result = signUp(mode, (LoginCredentials) objects[0].get(1));
        } else if (mode == MODE_LOGIN || mode == MODE_FACEBOOK) {
            result = loginWithFacebook(mode, (LoginCredentials) objects[0].get(1));
        } else {
            // No request runs for an unknown mode, and null is returned.
            DebugLog.log(TAG, "You need select a option...");
        }

        return result;
    }

    /**
     * Runs on the UI thread and calls at most one listener method with the raw body. A failed
     * request leads to onError with its message instead.
     */
    protected void deliverResult(ArrayList result) {
        DebugLog.log(TAG, "onPostExecute...");
        // Read before the try so that the catch can pass the mode to onError.
        Integer mode = (Integer) result.get(0);
        try{
            if (result.get(1) instanceof Exception) {
                throw (Exception) result.get(1);
            }
            if (mode == MODE_SIGNUP) {
                listener.onUserInfo((String) result.get(1));
            }

            if (mode == MODE_LOGIN || mode == MODE_FACEBOOK) {
                listener.onSuccess((String) result.get(1));
            }
            DebugLog.log(TAG, "onPostExecute...finish");
        } catch (Exception e){
            DebugLog.log(TAG, "onPostExecute...error");
            listener.onError(mode, e.getMessage());
        }


    }

    /**
     * Same flow as signUp, but against the login-facebook endpoint and sending only the Facebook
     * ID; the result list has the same shape, with the body or the exception at index 1.
     */
    protected ArrayList loginWithFacebook(final Integer mode, final LoginCredentials credentials) {
        ArrayList result = new ArrayList();
        result.add(0, mode);
        try {
            DebugLog.log(TAG, "doInBackground singinWithFB...");

            SslHttpClient sslClient = createClient(new SslHttpClient(null));

            HttpPost post = new HttpPost(String.format("%s/%s", ApiUrls.apiBase, facebookEndpoint));
            post.setHeader("Authorization", DorreniaSDK.session().encodeAppId());
            post.setHeader("Version", "1.3.1");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("facebookID", credentials.facebookId));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse serverResponse = sslClient.execute(post);
            DebugLog.log(TAG, "Switch...");
            switch (serverResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NOT_FOUND: {
                    DebugLog.log(TAG, "doInBackground singinWithFB...404");
                    throw new RequestException(this, EntityUtils.toString(serverResponse.getEntity()));
                }

                case HttpStatus.SC_UNPROCESSABLE_ENTITY: {
                    DebugLog.log(TAG, "doInBackground singinWithFB...422");
                    JSONObject json = new JSONObject(EntityUtils.toString(serverResponse.getEntity()));
                    throw new RequestException(this, json.getString("message"));
                }

                default: {
                    DebugLog.log(TAG, "doInBackground singinWithFB...finish");
                    result.add(1, EntityUtils.toString(serverResponse.getEntity()));
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "Error doInBackground singinWithFB: " + e.getMessage());
            result.add(1, e);
        }
        return result;

    }

    /**
     * params[0] must be the [mode, credentials] ArrayList; it is wrapped in a one-element array
     * because dispatch reads objects[0].
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return dispatch(new ArrayList[] {(ArrayList) params[0]});
    }

    /**
     * Runs on the UI thread with the list from doInBackground, so listener callbacks may touch
     * views.
     */
    @Override
    protected void onPostExecute(Object o) {
        deliverResult((ArrayList) o);
    }
}
