/*
 * Dismisses the integration dialog, through its dialog field, when the close button is clicked.
 */
package com.dorrenia.sdk.activities;

import android.view.View;

class IntegrationDismissListener implements View.OnClickListener
{
	final IntegrationDialog owner;

	IntegrationDismissListener(IntegrationDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		this.owner.dialog.dismiss();
	}
}
