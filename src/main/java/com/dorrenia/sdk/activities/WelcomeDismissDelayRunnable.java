/*
 * Calls the popup's animated dismiss, through the listener, delayed-show and show runnables, when
 * the 2000 ms delay set after the show animation runs out.
 */
package com.dorrenia.sdk.activities;

class WelcomeDismissDelayRunnable implements Runnable
{
	final WelcomeShowAnimationListener owner;
	
	WelcomeDismissDelayRunnable(WelcomeShowAnimationListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.owner.owner.owner.dismiss();
	}
}
