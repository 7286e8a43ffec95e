/*
 * Login entry points for the integration dialog's page. Facebook login tries up to three targets
 * in turn: a result-returning activity if a given package is installed, then a second activity if
 * another app is present, then the SDK launcher. Native login starts the launcher and closes the
 * dialog.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.internal.SdkLauncher;
import com.unity3d.player.UnityPlayer;

public class IntegrationJsInterface
{
	final IntegrationDialog owner;
	Context context;
	
	IntegrationJsInterface(IntegrationDialog owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	    
	@JavascriptInterface
    public void authWithFacebook() {
		// The page calls this on the web view's own thread, so the dialog and the activities are
		// started on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				owner.loggedIn = true;
				owner.progressDialog = ProgressDialog.show(owner.getActivity(), "", "Connecting with Facebook...", true);
				Activity activity = UnityPlayer.currentActivity;
				try {
					// getPackageInfo throws when the package is absent. Any exception from the
					// lookup or the launch moves on to the second option.
					PackageManager pm = activity.getPackageManager();
					pm.getPackageInfo("com.dorrenia", PackageManager.GET_ACTIVITIES);
					Intent intent = new Intent(activity, JTActivity.class); 			
					// 7152015 is only the request code for the result.
					activity.startActivityForResult(intent, 7152015);
				} catch (Exception e) {
					try {
						// Only checks that the app is installed. If it is not, or starting
						// FBActivity throws, the launcher is used with 0.
						context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
						DebugLog.log(IntegrationDialog.logTag, "Erro authWithFacebook: " + e.getMessage());
						// Open the FBActivity
						Intent intent = new Intent(owner.context, FBActivity.class);
						owner.context.startActivity(intent);
					} catch (Exception e1) {
						DebugLog.log(IntegrationDialog.logTag, "Erro call FBActivity: " + e1.getMessage());
						SdkLauncher launcher = SdkLauncher.getInstance();
						launcher.launch(0);
					}	
				}
			}
		});
    }
	
	
	@JavascriptInterface
    public void authWithDorrenia() {
    	// Runs on the bridge thread, not posted to the UI thread. If launch throws, the message is
    	// logged and the dialog stays open.
    	try{
    		SdkLauncher.getInstance().launch(1);
			owner.dialog.dismiss();
    	}catch(Exception e){
    		DebugLog.log("WebAppInterface", e.getMessage());
    	}
    }
	
}
