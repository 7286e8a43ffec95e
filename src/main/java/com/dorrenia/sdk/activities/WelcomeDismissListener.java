/*
 * Starts the popup's animated dismiss when its content view is tapped.
 */
package com.dorrenia.sdk.activities;

import android.view.View;

class WelcomeDismissListener implements View.OnClickListener
{
	final WelcomePopup owner;
	
	WelcomeDismissListener(WelcomePopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		this.owner.dismiss();
	}
}
