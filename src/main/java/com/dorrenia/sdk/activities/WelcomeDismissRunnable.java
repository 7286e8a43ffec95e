/*
 * Removes the popup window at once through superDismiss, skipping the animated dismiss.
 */
package com.dorrenia.sdk.activities;

class WelcomeDismissRunnable implements Runnable
{
	final WelcomeDismissAnimationListener owner;
	
	WelcomeDismissRunnable(WelcomeDismissAnimationListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.owner.superDismiss();
	}
}
