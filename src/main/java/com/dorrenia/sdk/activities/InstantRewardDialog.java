/*
 * Dialog that shows a reward page in a web view across the full screen width. The page path comes
 * from the fragment arguments and gets a fixed host prefix. The close button and the page stay
 * hidden until InstantRewardWebViewClient sees the load finish.
 */
package com.dorrenia.sdk.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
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

import com.dorrenia.sdk.R;
import com.dorrenia.sdk.objects.LinkInfo;

public class InstantRewardDialog extends DialogFragment {

	/**
	 * Only the reward's url is copied into the arguments.
	 */
	public static InstantRewardDialog newInstance(FragmentManager fm, LinkInfo reward) {
		InstantRewardDialog frag  = new InstantRewardDialog();
		// The arguments outlive the fragment, so a dialog built anew after a rotation keeps its page.
		Bundle args = new Bundle();
		args.putString("url", reward.url);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before content is set, so it is done here rather than
		// in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    // Touches outside the dialog do not close it. The close button and back key still can.
	    dialog.setCanceledOnTouchOutside(false);
	    return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// onCreateDialog has already run by now, so getDialog returns the window to adjust.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		//Make the dialog Full Screen
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		// Keep the dialog stiked on upper on the screen related the keyboard
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		// Pins the window to the top of its gravity area, with no vertical offset.
		params.y = 0;
		getDialog().getWindow().setAttributes(params);

		View view = inflater.inflate(R.layout.fragment_instant_reward, container, false);

		Button closeButton = (Button) view.findViewById(R.id.buttonCloseInstantReward);
		closeButton.setVisibility(View.INVISIBLE);
		// The fragment is passed twice, as owner and as the one to dismiss.
		closeButton.setOnClickListener(new InstantRewardDismissListener(this, this));

		WebView webView = (WebView) view.findViewById(R.id.webViewInstantReward);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		// Shown by the web view client once loading ends, together with the close button.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new InstantRewardWebViewClient(this, webView, closeButton, view));
		// The stored path is appended to the fixed prefix: "/r/5" becomes the prefix followed by
		// "/r/5". A missing argument is appended as the text "null".
		String url = String.format("%s%s", "https://portal.example", getArguments().getString("url"));
		webView.loadUrl(url);

		return view;
	}
}
