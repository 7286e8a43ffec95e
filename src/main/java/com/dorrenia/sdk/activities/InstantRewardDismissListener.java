/*
 * Closes the instant reward dialog when its close button is clicked.
 */
package com.dorrenia.sdk.activities;

import android.app.DialogFragment;
import android.view.View;

class InstantRewardDismissListener implements View.OnClickListener
{
	final InstantRewardDialog owner;
	final DialogFragment fragment;
	
	InstantRewardDismissListener(InstantRewardDialog owner, DialogFragment fragment)
	{
		this.owner = owner;
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.dismiss();
	}
}
