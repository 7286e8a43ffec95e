/*
 * Hosts a JavaScript-enabled web view that opens the SDK base page, with a bridge object for the
 * page's scripts and a client that records each page URL and reveals the view once a load
 * finishes. The intent's authType decides which login routine the client starts after each load.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.internal.DebugLog;

public class Browser extends Activity {

	public WebView webView;
	private DorreniaSDK sdk;
	private Context context;
	/**
	 * Always 0, 1 or 2 after onCreate; BrowserWebViewClient reads it after each page load, and 2
	 * starts no routine.
	 */
	int authType;
	/** The page in the web view, set as its load starts; the bridge thread reads it. */
	volatile String pageUrl;
	public static final String logTag = Browser.class.getCanonicalName();
	
	
	/**
	 * Needs setContentView first, since the web view comes from the inflated layout.
	 */
	public void initWebView(){
		this.webView = (WebView) findViewById(R.id.webView);
		// Kept hidden until BrowserWebViewClient.onPageFinished shows it.
		this.webView.setVisibility(View.GONE);
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setAllowContentAccess(true);
		// Page scripts reach the bridge by this name, and the bridge casts this activity back to
		// Browser to read pageUrl.
		this.webView.addJavascriptInterface(new BrowserJsInterface(this.webView, this.context, this.sdk, this), "jsInterfaceAndroid");

		this.webView.setWebViewClient(new BrowserWebViewClient(this));
		this.webView.loadUrl(ApiUrls.sdkBase);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_browser);
		// A missing extra gives 2, and the switch turns any value other than 0 or 1 into 2, so 5
		// or -1 also becomes 2.
		int authType = getIntent().getIntExtra("authType", 2);
        switch(authType){
	        case 0:
	        	this.authType = 0;
	        	break;
	        case 1:
	        	this.authType = 1;
	        	break;
	        default:
	        	this.authType = 2;
	        	break;
        }
		this.initWebView();
		
		DebugLog.log(logTag, "onCreate Browser");
	}

    @Override
	public View onCreateView(String name, Context _context, AttributeSet attrs)
	{
		DebugLog.log(logTag, "onCreateView Browser");
		// Runs for each view the layout inflates, so this.context is set before initWebView passes
		// it to the bridge.
		this.context = _context;
		return super.onCreateView(name, _context, attrs);
	}
}
