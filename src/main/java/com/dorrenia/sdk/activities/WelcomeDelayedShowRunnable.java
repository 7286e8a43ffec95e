/*
 * Shows the welcome popup at the top of the screen with its slide-in animation, then hands over to
 * WelcomeShowAnimationListener for the timed dismiss.
 */
package com.dorrenia.sdk.activities;

import android.view.Gravity;
import android.view.animation.Animation;

import com.dorrenia.sdk.internal.DebugLog;

class WelcomeDelayedShowRunnable implements Runnable
{
	final WelcomeShowRunnable owner;
	
	WelcomeDelayedShowRunnable(WelcomeShowRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		DebugLog.log(WelcomePopup.logTag,"PopupWelcome Run ");
		// owner.owner is the WelcomePopup reached through WelcomeShowRunnable.
		Animation animation = this.owner.owner.createShowAnimation();
		this.owner.owner.contentView.setAnimation(animation);
		this.owner.owner.showAtLocation(this.owner.owner.contentView, Gravity.TOP, 0, 0);
		// The listener is attached after showing, and its end callback schedules the automatic
		// dismiss.
		animation.setAnimationListener(new WelcomeShowAnimationListener(this));
    }
}
