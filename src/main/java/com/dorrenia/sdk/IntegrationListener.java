/*
 * Handles the result of the login request that showDorreniaSubscription starts when no user is
 * stored, opening an integration dialog for the returned url.
 */
package com.dorrenia.sdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.dorrenia.sdk.activities.IntegrationDialog;
import com.dorrenia.sdk.requests.LoginListener;

class IntegrationListener implements LoginListener {
	final DorreniaSDK sdk;
	final Activity activity;

	IntegrationListener (DorreniaSDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url) {
		// The activity passed in by the SDK supplies the fragment manager that hosts the dialog.
		FragmentManager fragmentManager = activity.getFragmentManager();
        IntegrationDialog integrationDialog = IntegrationDialog.newInstance(fragmentManager, activity, url);
        integrationDialog.show(fragmentManager, "Integration");
	}

    @Override
    public void onFailure() {
    }
}
