package com.dorrenia.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorrenia.sdk.DorreniaSDK;

public class JTActivity extends Activity {
	public final static String TAG = JTActivity.class.getCanonicalName();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DorreniaSDK.getInstance().onActivityResult(
				requestCode, resultCode, data);

		finish();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String dorreniaIntentTemplate = 
				"dorrenia://signin?logged=%s&publicKeyFromSDK=%s";
		// The login state and the session's app id are sent as query parameters and are not
		// URL-encoded.
		String dorreniaIntentUrl = String.format(dorreniaIntentTemplate,
				DorreniaSDK.getInstance().isLogged(), DorreniaSDK.session().appId);
		Intent dorreniaIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(dorreniaIntentUrl));
		
		// Uses the same request code as SdkLauncher; whatever result arrives is passed on to
		// DorreniaSDK and this activity then closes.
		startActivityForResult(dorreniaIntent, 7152015);
	}

}
