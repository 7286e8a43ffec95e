/*
 * Signs a user in through the installed Facebook app and then the SDK's own backend. onCreate
 * launches Facebook's auth activity, and onActivityResult takes the returned access token and
 * starts a profile request. onToken builds facebookUser from that profile and starts a Facebook
 * login request. An error there falls back to a signup request, and onUserInfo starts a login
 * request with the same user. onSuccess stores the returned user in the session, shows the welcome
 * screen and closes. facebookUser and progressDialog are shared across these callbacks, so onToken
 * must run before onError or onUserInfo read the user.
 */
package com.dorrenia.sdk.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.objects.LoginCredentials;
import com.dorrenia.sdk.requests.FacebookListener;
import com.dorrenia.sdk.requests.FacebookProfileTask;
import com.dorrenia.sdk.requests.RequestTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class FBActivity extends Activity implements FacebookListener {

	public final static String TAG = FBActivity.class.getCanonicalName();

	ProgressDialog progressDialog;
	LoginCredentials facebookUser;
	/**
	 * Set to STATE_NATIVE in onCreate and to STATE_FAILED if launching fails; onActivityResult
	 * checks it to decide how to treat an incoming result.
	 */
	Integer signupState;

	final Integer STATE_NATIVE = 0;
	final Integer STATE_FAILED = 1;

	final String facebookAppId = "YOUR_FACEBOOK_APP_ID";
	final String facebookPermissions = "public_profile, email";

	@Override
	public void onError(Integer requestType, String message) {
		DebugLog.log(TAG, "Error: " + message);

		// Signup and login errors end the flow with a toast; only a Facebook-login error carries
		// on, retrying as a signup with the same facebookUser.
		if (requestType == RequestTask.MODE_SIGNUP) {
			DebugLog.log(TAG, "RequestType: " + requestType + " Message: "
					+ message);
			Toast.makeText(FBActivity.this,
					"Error register with facebook", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			finish();
		}

		if (requestType == RequestTask.MODE_LOGIN) {
			DebugLog.log(TAG, "RequestType: " + requestType + " Message: "
					+ message);
			Toast.makeText(FBActivity.this,
					"Error sign in after register with facebook", Toast.LENGTH_LONG)
					.show();
			progressDialog.dismiss();
			finish();
		}

		if (requestType == RequestTask.MODE_FACEBOOK) {
			ArrayList<Object> requestParams = new ArrayList<Object>();
			requestParams.add(0, RequestTask.MODE_SIGNUP);
			requestParams.add(1, facebookUser);

			new RequestTask(this).execute(requestParams);
		}
	}

	@Override
	public void onSuccess(String response) {
		try {
			DebugLog.log(TAG, "onRequestSigninWithFacebook");

			// If the response lacks id or username, get throws and the catch closes the activity
			// without storing a user.
			JSONObject user = new JSONObject(response);

			LoginCredentials loginCredentials = new LoginCredentials();
			loginCredentials.idUser = user.get("id").toString();
			loginCredentials.username = user.get("username").toString();

			DorreniaSDK.session().setUser(loginCredentials, this);
			DorreniaSDK.getInstance().showWelcome();
			progressDialog.dismiss();
			finish();

		} catch (Exception e) {
			DebugLog.log(TAG, "Error onRequestSigninWithFacebook");
			progressDialog.dismiss();
			finish();
		}

	}

	@Override
	public void onUserInfo(String response) {
		DebugLog.log(TAG, "onRequestUser");

		ArrayList<Object> requestParams = new ArrayList<Object>();
		requestParams.add(0, RequestTask.MODE_LOGIN);
		requestParams.add(1, facebookUser);
		progressDialog.dismiss();

		// The earlier dialog is dismissed just before a new one is shown, so only one progress
		// dialog is held in the field.
		progressDialog = ProgressDialog.show(FBActivity.this,
				"", "Signup completed... processing login", true);

		new RequestTask(this).execute(requestParams);

	}

	@Override
	public void onToken(String response) {
		/*
		 * Recebe o perfil do OpenGraph em JSON e monta o usuario com
		 * email, first_name, last_name e id
		 */
		try {
			DebugLog.log(TAG, "onRequestFBOpenGraph");

			JSONObject fbOpenGraph = new JSONObject(response);

			// Each of email, first_name, last_name and id is required: a missing key makes get
			// throw, and the catch below only logs, so no request follows.
			facebookUser = new LoginCredentials();
			facebookUser.email = fbOpenGraph.get("email").toString();
			facebookUser.firstName = fbOpenGraph.get("first_name").toString();
			facebookUser.lastName = fbOpenGraph.get("last_name").toString();

			facebookUser.facebookId = fbOpenGraph.get("id").toString();

			ArrayList<Object> requestParams = new ArrayList<Object>();
			requestParams.add(0, RequestTask.MODE_FACEBOOK);
			requestParams.add(1, facebookUser);

			new RequestTask(this).execute(requestParams);

		} catch (Exception e) {
			DebugLog.log(TAG, "Error onRequestFBOpenGraph");

		}

	}

	/**
	 * Disparado ao retornar da chamada do app nativo do Facebook; com o
	 * access_token recebido busca o perfil do usuario via OpenGraph.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result that arrives during the native Facebook step is parsed as an auth reply; any
		// other state hands it to DorreniaSDK.
		if (signupState == STATE_NATIVE) {
			progressDialog = ProgressDialog.show(FBActivity.this, "",
					"Processing signup...", true);

			// pega o erro se houver
			String error = data.getStringExtra("error");

			// The reply may report a failure under either error or error_type; when either is set
			// the flow stops.
			if (error == null) {
				error = data.getStringExtra("error_type");
			}

			if (error != null) {
				DebugLog.log(TAG, error);
				finish();
			} else {
				final String token = data.getStringExtra("access_token");

				FacebookProfileTask fbProfile = new FacebookProfileTask(this);
				fbProfile.execute(token);
			}
		} else {
			DorreniaSDK.getInstance().onActivityResult(requestCode,
					resultCode, data);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(TAG, "onCreate FBActivity");

		try {
			signupState = STATE_NATIVE;

			Intent intent = new Intent(Intent.ACTION_VIEW);

			// Targets the Facebook app's ProxyAuth activity explicitly; if that app is missing,
			// startActivityForResult throws and the catch below closes this activity.
			intent.setClassName("com.facebook.katana",
					"com.facebook.katana.ProxyAuth");

			intent.putExtra("client_id", facebookAppId);
			intent.putExtra("response_type", "token,signed_request");
			intent.putExtra("return_scopes", "true");
			intent.putExtra("scope", facebookPermissions);
			intent.putExtra("legacy_override", "v2.5");

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivityForResult(intent, 10);

		} catch (Exception ex) {
			DebugLog.log(TAG,
					"Error FBActivity: " + ex.getMessage());

			signupState = STATE_FAILED;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finish();
		}

	}

}
