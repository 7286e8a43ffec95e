/*
 * Dismisses the virtual reward dialog, through its dialog field, when the close button is clicked.
 */
package com.dorrenia.sdk.activities;

import android.view.View;

class VirtualRewardDismissListener implements View.OnClickListener
{
	final VirtualRewardDialog owner;

	VirtualRewardDismissListener(VirtualRewardDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		this.owner.dialog.dismiss();
	}
}
