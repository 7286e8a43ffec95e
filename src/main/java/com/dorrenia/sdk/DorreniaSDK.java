package com.dorrenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.WelcomePopup;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.components.ButtonLogin;
import com.dorrenia.sdk.interfaces.VirtualRewardInterface;
import com.dorrenia.sdk.internal.DebugLog;
import com.dorrenia.sdk.library.OnlineChecker;
import com.dorrenia.sdk.library.RootDetector;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.sdk.objects.LoginCredentials;
import com.dorrenia.sdk.objects.SdkApplication;
import com.dorrenia.sdk.requests.DeviceAuthTask;
import com.dorrenia.sdk.requests.LoginTask;
import com.dorrenia.sdk.requests.RedeemCodeTask;
import com.dorrenia.sdk.requests.TrackEventTask;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

// DorreNia Core SDK for android
public class DorreniaSDK extends Application{
	/**
	* Setup debug logging.
	*/
	public static final String TAG = DorreniaSDK.class.getCanonicalName ();

	/**
	* DorreniaSDK sharedInstance.
	*/
	static DorreniaSDK sharedInstance;

	/**
	 * DorreniaSDK sessionData.
	 */
	static SdkApplication sessionData;

	/**
	 * DorreniaSDK context.
	 */
	public Context context;

	/**
	 * Button login instance for Unity SDK.
	 */
	public static ButtonLogin buttonLogin;
	
	/**
	 * Boolean used for to display just 1 time the welcome popup.
	 */
	public boolean alreadyShowedWelcome;
	
	

	/**
	 * DorreniaSDK instance getter.
	 */
	public static DorreniaSDK getInstance() {
	    // The instance is created lazily and without a lock, so two threads calling this at once
	    // can each build their own instance.
	    if(sharedInstance == null) {
	        sharedInstance = new DorreniaSDK();
	    }
	    return sharedInstance;
	}
	
	/**
	 * This returns null until setCredentials has run, and every getUser call made through
	 * session() relies on that order.
	 */
	public static SdkApplication session() {
	    return sessionData;
	}

	/**
	* Set app id and secret properties used for app identification.
	* @param appId Unique app identifier.
	* @param secret Unique app secret.
	*/
	public static void setCredentials (String appId, String secret) {
        // Each call replaces the whole session object, so anything already cached on the previous
        // session is dropped.
        sessionData = new SdkApplication ();
        sessionData.appId = appId;
        sessionData.secret = secret;
	}

	/**
	* Enable or disable developer mode.
	* @param enabled True to enable developer mode.
	*/
	public void developerMode(boolean enabled) {
        // Setting this to true sets rootCheckSkipped on the shared session; it throws if
        // setCredentials has not run yet.
        session().rootCheckSkipped = enabled;
	}

	/**
	* Getter for user's information. Supports id or username.
	* @param info Information requested. Expects username or id.
	* @return User's corresponding information.
	*/
	public String infoUser(String info) {
		
		// Any value other than "id" or "username" returns null, and so does a missing user field. A
		// null info argument throws.
		String temp = null;
		if (info.equals("id")){
			temp = session().getUser(context).idUser;
		}
		else if(info.equals("username")){
			temp = session().getUser(context).username;
		}
		return temp;
	}

	/**
	* Initialize Dorrenia with welcome user popup.
	*/
	public void initialize() {
		// This loads the stored user first, because showWelcome checks isLogged and shows nothing
		// while idUser is null.
		session().getUser(context);
		
		showWelcome();

		// DEBUG //////////////////////////////////
		DebugLog.log(TAG, "Initialize DorreniaSDK...");
		///////////////////////////////////////////
	}

	/**
	* User's logged-in status.
	* @return True only if user has logged in.
	*/
	public boolean isLogged() {
		// A user counts as logged in only while the stored credentials carry a non-null idUser;
		// the username is not checked.
		boolean isLogged = session().getUser(context).idUser != null;

		return isLogged;
	}

	/**
	 * Logged out the user.
	 */
	public void logout(){
		// Clearing the flag first lets the welcome popup appear again after the next login.
		alreadyShowedWelcome = false;
		session().logout(context.getApplicationContext());
	}

	/**
	 * Callback's activityResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT CODE FROM LOGIN ///////////////////////////////////////////////////////////////////////////
        if(resultCode == 7152015){
        	// Get informations user
            String idUser = data.getStringExtra("idUser");
            // 7152015 must match the request code used when starting JTActivity, and the extras
            // must use the keys idUser and username.
            String username = data.getStringExtra("username");
            
            // Create new crendentials
            LoginCredentials credentials = new LoginCredentials();
            credentials.idUser = idUser;
            credentials.username = username;

            // Set user and save
            session().setUser(credentials, context);
        	
            // If user logged, show welcome
        	DorreniaSDK.getInstance().showWelcome();
        }
        ////////////////////////////////////////////////////////////////////////////////////////////////////

    }

	/**
	 *  Set context from the current Unity activity.
	 */
	public void setContext() {
		// This must run before any method that reads context, or those methods throw.
		this.context = UnityPlayer.currentActivity.getBaseContext();
		DebugLog.log(TAG, "setContext...");
	}

	/**
	 * Show instant reward popup.
	 */
	public void showInstantReward() {
		// On a rooted device nothing is started at all, and while offline only the debug line is
		// logged.
		if (!RootDetector.isRooted ()) {
			if (OnlineChecker.isOnline ()) {
				DeviceAuthTask deviceAuthTask = new DeviceAuthTask ();
				Activity currentActivity = UnityPlayer.currentActivity;
				ArrayList<Object> data = new ArrayList<Object> ();
				// DeviceAuthTask reads the activity from index 0 of the list, so that position
				// must be kept.
				data.add (0, currentActivity);
				deviceAuthTask.execute (data);
			}

			// DEBUG //////////////////////////////////
			DebugLog.log(TAG, "ShowSponsoredReward...Start");
			///////////////////////////////////////////
		}
	}

	/**
	* Show dialog fragment to login/subscribe.
	*/
	public void showDorreniaSubscription() {
		Activity currentActivity = UnityPlayer.currentActivity;
		if (OnlineChecker.isOnline ()) {
			// If user has no loggedIn
			LoginCredentials temp = session().getUser(currentActivity);
			// A login dialog is requested only when no user is stored; a user who is already
			// logged in gets nothing.
			if (temp.idUser == null) {
				LoginTask loginTask = new LoginTask (new IntegrationListener (this, currentActivity));
				loginTask.execute (currentActivity);
			}
		}

		// DEBUG //////////////////////////////////
		DebugLog.log(TAG, "ShowDorreniaSubscription...Start");
		///////////////////////////////////////////
	}
	
	/**
	* Display the login view, through the Dorrenia app when installed, else in the browser.
	*/
	public void showViewLogin() {
		// Check if rooted and internet
		if (RootDetector.isRooted ()) {
			// A rooted device gets only the error dialog; no login is started.
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new RootedLoginErrorRunnable(this)));
		}
		else if (!OnlineChecker.isOnline ()) {
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new OfflineLoginErrorRunnable(this)));
		}
		else {
			Activity currentActivity = UnityPlayer.currentActivity;

			try {
				PackageManager packageManager = currentActivity.getPackageManager();
				// getPackageInfo throws NameNotFoundException when the package is absent, and that
				// exception sends the flow to the browser branch.
				packageManager.getPackageInfo("com.dorrenia", PackageManager.GET_ACTIVITIES);

				Intent intent = new Intent (currentActivity, JTActivity.class);
				// The result of this call arrives in onActivityResult under the same code 7152015.
				currentActivity.startActivityForResult (intent, 7152015);

			} catch (PackageManager.NameNotFoundException exception) {
				// DEBUG //////////////////////////////////
				DebugLog.log(TAG, "The device does not have the dorrenia application - " + exception.getMessage ());
				///////////////////////////////////////////

				Intent intent = new Intent (currentActivity, Browser.class);
				// The extra "URL" with the value "facebook" is the only thing that separates this
				// path from showViewLoginWithURL.
				intent.putExtra ("URL", "facebook");
				currentActivity.startActivity (intent);
			}
		}
	}
	
	/**
	* Display the login view, through the Dorrenia app when installed, else in the browser.
	*/
	public void showViewLoginWithURL() {
		// Check if rooted and internet
		if (RootDetector.isRooted ()) {
			// As in showViewLogin, the rooted dialog is shown instead of the login.
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new RootedErrorRunnable(this)));
		}
		else if (!OnlineChecker.isOnline ()) {
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new OfflineErrorRunnable(this)));
		}
		else {
			Activity currentActivity = UnityPlayer.currentActivity;

			try {
				// This reads the package manager through context, so setContext must have run
				// first.
				PackageManager packageManager = context.getPackageManager ();
				packageManager.getPackageInfo("com.dorrenia", PackageManager.GET_ACTIVITIES);
				Intent intent = new Intent (currentActivity, JTActivity.class);
				currentActivity.startActivityForResult (intent, 7152015);
			} catch (PackageManager.NameNotFoundException exception) {
				// DEBUG //////////////////////////////////
				DebugLog.log(TAG, "The device does not have the dorrenia application - " + exception.getMessage ());
				///////////////////////////////////////////

				currentActivity.startActivity(new Intent (currentActivity, Browser.class));
			}
		}
	}
	
	/**
	* Display the virtual rewards popup.
	* @param code RedeemCode.
	* @param rewardListener Listener for the reward.
	*/
	public void showVirtualReward(String code, VirtualRewardInterface rewardListener) {
		// A rooted or offline device makes this return silently, and the reward listener is never
		// called.
		if (RootDetector.isRooted ()) {
		}
		else if (!OnlineChecker.isOnline ()) {
		}
		else {
			Activity currentActivity = UnityPlayer.currentActivity;
			ArrayList<Object> data = new ArrayList<Object> ();
			data.add (0, currentActivity);
			// RedeemCodeTask reads the activity from index 0 and the code from index 1.
			data.add (1, code);
			RedeemCodeTask redeemCodeTask = new RedeemCodeTask (new VirtualRewardListener (this, currentActivity, rewardListener));
			redeemCodeTask.execute (data);
		}
	}

	/**
	* Show the welcome popup.
	*/
	public void showWelcome() {

		Activity currentActivity = UnityPlayer.currentActivity;

		// IF USER ALREADY LOGIN 
		if (isLogged() && !alreadyShowedWelcome){
			
			// DEBUG //////////////////////////////////
			DebugLog.log(TAG, "ShowWelcome...");
			///////////////////////////////////////////
			
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new RootedWelcomeRunnable(this)));
			
			// The flag is set before the popup is shown, so each login produces at most one
			// welcome.
			alreadyShowedWelcome = true;
			// The rooted runnable above is only queued on the UI thread, so this popup may be
			// created before the rooted alert appears.
			WelcomePopup.create (currentActivity).show();
			
		
		} 
	}
	

	/**
	* Track an event of the given category.
	* @param category Event category.
	*/
	public void trackEvent (String category) {
		if (RootDetector.isRooted ()) {
		}
		else if (!isLogged()) {
		}
		else {
			// DEBUG //////////////////////////////////
			DebugLog.log(TAG, "trackEvent...");
			///////////////////////////////////////////

			TrackEventTask trackEventTask = new TrackEventTask ();
			Activity currentActivity = UnityPlayer.currentActivity;
			// The content view goes to the task at index 1, after the category at index 0.
			View view = currentActivity.getWindow ().getDecorView ().findViewById (android.R.id.content);
			ArrayList<Object> data = new ArrayList<Object> ();
			data.add (0, category);
			data.add (1, view);
			trackEventTask.execute (data);

			// DEBUG //////////////////////////////////
			DebugLog.log(TAG, "trackEvent...Finish");
			///////////////////////////////////////////
		}
	}

	/**
	* Track an event of the given category and return it.
	* @param category Event category.
	* @return Tracked event, or null when nothing was tracked.
	*/
	public Event trackEventWithCallback(String category) {
		// This stays null on rooted devices, when no user is logged in, and whenever trackEvent
		// returns null.
		Event event = null;
		if (RootDetector.isRooted ()) {
		}
		else if (!isLogged()) {
		}
		else {
			// DEBUG //////////////////////////////////
			DebugLog.log(TAG, "trackEventWithCallback...");
			///////////////////////////////////////////

			TrackEventTask trackEventTask = new TrackEventTask ();

			// Unlike trackEvent, this runs trackEvent on the calling thread rather than through
			// execute.
			event = trackEventTask.trackEvent (category);
		}
		return event;
	}
}
