/*
 * Dialog that shows a web page, given as a URL, across the full screen width. Its JavaScript
 * bridge, named Android, can start a Facebook or native login. The bridge sets loggedIn and
 * progressDialog before starting the login activity. When the dialog starts again after that
 * activity, onStart closes the spinner and the dialog and shows the welcome popup.
 */
package com.dorrenia.sdk.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.dorrenia.sdk.R;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.internal.SdkLauncher;

public class IntegrationDialog extends DialogFragment {

	Button closeButton;
	private ScrollView scrollView;
	/**
	 * Reset to false in onCreateView. IntegrationJsInterface.authWithFacebook sets it to true, and
	 * onStart reads it.
	 */
	Boolean loggedIn;
	/**
	 * Points at this fragment, so the listener and the bridge can dismiss it through one field.
	 */
	DialogFragment dialog;
	/**
	 * Assigned in the same UI-thread step that sets loggedIn to true, so onStart never sees
	 * loggedIn true without it.
	 */
	ProgressDialog progressDialog;
	Context context;

	/**
	 * The url goes into the arguments. The context is kept only in a field.
	 */
	public static IntegrationDialog newInstance(FragmentManager fm, Context context, String url) {
		IntegrationDialog frag  = new IntegrationDialog();
		frag.context = context;
		// As in InstantRewardDialog, the arguments keep the page for a dialog built anew.
		Bundle args = new Bundle();
		args.putString("url", url);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateDialog builds the dialog, so it is set here.
		setStyle(STYLE_NORMAL, 0);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		this.loggedIn = false;
		this.dialog = this;

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		//Make the dialog Full Screen
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		// Keep the dialog stiked on upper on the screen related the keyboard
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.y = 0;
		getDialog().getWindow().setAttributes(params);

		View view = inflater.inflate(R.layout.dialogfragment_integration, container, false);

		this.closeButton = (Button) view.findViewById(R.id.buttonCloseInstantReward);
		this.closeButton.setVisibility(View.INVISIBLE);
		this.closeButton.setOnClickListener(new IntegrationDismissListener(this));

		this.scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		// Hidden and then shown again before any load, while the web view inside stays hidden
		// until the page finishes.
		this.scrollView.setVisibility(View.INVISIBLE);

		WebView webView = (WebView) view.findViewById(R.id.webViewInstantReward);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		this.scrollView.setVisibility(View.VISIBLE);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new IntegrationWebViewClient(this, webView, view));
		// Page scripts call authWithFacebook and authWithDorrenia through this name.
		webView.addJavascriptInterface(new IntegrationJsInterface(this, this.context), "Android");

		// Copies the argument as is. A missing url becomes the text "null".
		String url = String.format("%s", getArguments().getString("url"));
		webView.loadUrl(url);


		return view;
	}

	public static final String logTag = IntegrationDialog.class.getCanonicalName();

	@Override
	public void onStart()
	{
		super.onStart();
		// True only after the bridge has started a login, so the first start of the dialog skips
		// this block.
		if(loggedIn){
			progressDialog.dismiss();
			this.dialog.dismiss();
			SdkLauncher.getInstance().showWelcomePopup();
		}
		DebugLog.log(logTag, "IntegrationGame... onStart()");
	}
}
