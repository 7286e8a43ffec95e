/*
 * When a page load finishes in the instant reward dialog, shows the web view and the close button
 * and hides the loading overlay, using views found in the dialog's inflated layout.
 */
package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

class InstantRewardWebViewClient extends WebViewClient
{
	final InstantRewardDialog owner;
	final WebView webView;
	final Button closeButton;
	final View view;
	
	InstantRewardWebViewClient(InstantRewardDialog owner, WebView webView, Button closeButton, View view)
	{
		this.owner = owner;
		this.webView = webView;
		this.closeButton = closeButton;
		this.view = view;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		// Runs after every finished load. Once visible, these views stay visible for later pages.
		this.webView.setVisibility(View.VISIBLE);
		this.closeButton.setVisibility(View.VISIBLE);
		// this.view is the dialog's root view. The parameter named view shadows it inside this
		// method.
		RelativeLayout relativeLayout  = (RelativeLayout) this.view.findViewById(R.id.relativeLayoutLoading);
		relativeLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}
