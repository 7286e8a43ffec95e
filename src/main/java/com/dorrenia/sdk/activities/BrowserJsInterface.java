/*
 * Methods that the SDK page calls from JavaScript to store or clear the signed-in user, close the
 * hosting activity, read credentials as a JSON string and read the display height. Calls arrive on
 * the web view's bridge thread, not the UI thread. The activity given to the constructor must be a
 * Browser, since credentials reads its pageUrl.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.objects.LoginCredentials;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserJsInterface {
    Context context;
    WebView webView;
    Activity activity;
    DorreniaSDK sdk;
    
	public static final String logTag = BrowserJsInterface.class.getCanonicalName();

	public BrowserJsInterface(WebView webview, Context context, DorreniaSDK sdk, Activity activity){
		this.webView = webview;
		this.context = context;
		this.sdk = sdk;
		this.activity = activity;
	}

    /**
     * Stores the page's user through the SDK session, which gets the stored context.
     */
    @JavascriptInterface
    public void login(String idUser, String username) {
    	Log.v(logTag, "Login...");
    	LoginCredentials loginCredentials = new LoginCredentials();
    	loginCredentials.idUser = idUser;
    	loginCredentials.username = username;
    	DorreniaSDK.session().setUser(loginCredentials, this.context);
    }
    
    @JavascriptInterface
    public void logout() {
    	Log.v(logTag, "logout");
    	DorreniaSDK.getInstance().logout();
    }
    
    /**
     * Ending the activity also takes down its web view and this bridge.
     */
    @JavascriptInterface
    public void closeWebView() {
    	Log.v(logTag, "close");
    	this.activity.finish();
    }
    
    @JavascriptInterface
    public String credentials() {
    	Log.v(logTag, "credentials");
    	
    	JSONObject json = new JSONObject();
    	
		try {
			json.put("idUser", DorreniaSDK.session().getUser(this.context).idUser);
			json.put("username", DorreniaSDK.session().getUser(this.context).username);
			json.put("publicKey", DorreniaSDK.session().appId);
			// The secret goes to the SDK's own pages only, not to a page that they lead to.
			String pageUrl = ((Browser) this.activity).pageUrl;
			// pageUrl is null before the first load starts, so the key is left out then.
			if (pageUrl != null && pageUrl.startsWith(ApiUrls.sdkBase)) {
				json.put("privateKey", DorreniaSDK.session().secret);
			}
			
		} catch (JSONException e) {
			Log.v("JSON", e.getMessage());
		}
    	

    	return json.toString();
    }
    
    @JavascriptInterface
    public String webViewHeight() {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	
    	
    	
    	((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	String height = String.valueOf(displayMetrics.heightPixels);
    	return height;
    }

}
