/*
 * When the popup's dismiss animation ends, posts WelcomeDismissRunnable to the content view to
 * remove the window.
 */
package com.dorrenia.sdk.activities;

import android.view.animation.Animation;

import com.dorrenia.sdk.internal.DebugLog;

class WelcomeDismissAnimationListener implements Animation.AnimationListener
{
	final WelcomePopup owner;
	
	WelcomeDismissAnimationListener(WelcomePopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		DebugLog.log(WelcomePopup.logTag,"onAnimationEnd Welcome");
		// Posting runs the removal after this callback returns, not while the animation is still
		// finishing.
		this.owner.getContentView().post(new WelcomeDismissRunnable(this));
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) { /*unused*/ }
	
	@Override
	public void onAnimationStart(Animation animation) { /*unused*/}
}
