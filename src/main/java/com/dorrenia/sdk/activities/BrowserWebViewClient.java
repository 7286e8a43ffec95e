/*
 * Web view client for Browser. It records the URL of each page as its load starts, for the bridge
 * to check. When a load finishes, it runs the login routine chosen by the activity's authType and
 * swaps the loading overlay for the web view.
 */
package com.dorrenia.sdk.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

class BrowserWebViewClient extends WebViewClient
{
	final Browser browser;
	
	BrowserWebViewClient(Browser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		// Written on the UI thread. The field is volatile, so the bridge thread sees the new URL.
		this.browser.pageUrl = url;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		
		// Runs after every finished load, so each later page also gets the call. Case 2 falls
		// through and calls nothing.
		switch (this.browser.authType) {
        case 0:
            view.loadUrl("javascript:angular.element(document.getElementById(\"MainController\")).scope().callLoginWithFacebook();");
            break;
        case 1:
            view.loadUrl("javascript:angular.element(document.getElementById(\"MainController\")).scope().callLoginNative();");
            break;
	}
		
	// The overlay lives in the activity's layout, not in the web view.
	RelativeLayout relativeLayout  = (RelativeLayout) this.browser.findViewById(R.id.relativeLayoutLoading);
	relativeLayout.setVisibility(View.INVISIBLE);
	view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}
