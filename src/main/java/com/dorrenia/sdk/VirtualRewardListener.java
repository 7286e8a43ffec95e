/*
 * Receives the result of the RedeemCodeTask that showVirtualReward starts for a code on an online,
 * unrooted device, and on success opens a VirtualRewardDialog on the caller's activity.
 */
package com.dorrenia.sdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.dorrenia.sdk.activities.VirtualRewardDialog;
import com.dorrenia.sdk.interfaces.VirtualRewardInterface;
import com.dorrenia.sdk.requests.interfaces.RedeemCallback;

class VirtualRewardListener implements RedeemCallback {
	final DorreniaSDK sdk;
	final Activity activity;
	/**
	 * Caller-supplied listener from showVirtualReward, handed to the dialog rather than called
	 * here.
	 */
	final VirtualRewardInterface rewardListener;

	VirtualRewardListener (DorreniaSDK sdk, Activity activity, VirtualRewardInterface rewardListener) {
		this.sdk = sdk;
		this.activity = activity;
		this.rewardListener = rewardListener;
	}

	@Override
	public void onSuccess(String url, float amount, int virtualRewardId) {

		FragmentManager fragmentManager = activity.getFragmentManager();
		// The url, amount and reward id go to the dialog unchanged, together with the caller's
		// listener.
		VirtualRewardDialog virtualRewardDialog = VirtualRewardDialog.newInstance(activity, fragmentManager, rewardListener, url, amount, virtualRewardId);
        // Tagged "VirtualReward" in the same fragment manager passed to newInstance.
        virtualRewardDialog.show(fragmentManager, "VirtualReward");
	}

    @Override
    public void onFailure() {
    }
}
