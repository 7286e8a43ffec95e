/*
 * When a page load finishes in the integration dialog, shows the web view and the owner's close
 * button and hides the loading overlay found in the dialog's inflated layout.
 */
package com.dorrenia.sdk.activities;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dorrenia.sdk.R;

class IntegrationWebViewClient extends WebViewClient
{
	final IntegrationDialog owner;
	final WebView webView;
	final View view;
	
	IntegrationWebViewClient(IntegrationDialog owner, WebView webView, View view)
	{
		this.owner = owner;
		this.webView = webView;
		this.view = view;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		this.webView.setVisibility(View.VISIBLE);
		// The close button is read from the owner, so onCreateView must have assigned it before
		// the page finishes.
		this.owner.closeButton.setVisibility(View.VISIBLE);
		RelativeLayout relativeLayout  = (RelativeLayout) this.view.findViewById(R.id.relativeLayoutLoading);
		relativeLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
		// The default handling cancels the load, so the views stay hidden for a page with a
		// certificate error.
		super.onReceivedSslError(view, handler, error);
	}
}
