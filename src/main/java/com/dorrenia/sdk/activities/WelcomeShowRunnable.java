/*
 * Waits 1000 ms on the calling thread's looper, then runs WelcomeDelayedShowRunnable to show the
 * popup.
 */
package com.dorrenia.sdk.activities;

import android.os.Handler;

class WelcomeShowRunnable implements Runnable
{
	final WelcomePopup owner;
	
	WelcomeShowRunnable(WelcomePopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// new Handler() binds to the current thread, which is the UI thread because show() posts
		// this runnable there.
		new Handler().postDelayed(new WelcomeDelayedShowRunnable(this), 1000);
	}
}
