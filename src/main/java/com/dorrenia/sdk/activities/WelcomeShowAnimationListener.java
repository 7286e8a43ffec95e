/*
 * Logs when the welcome popup's show animation starts. When it ends, schedules the automatic
 * dismiss after 2000 ms.
 */
package com.dorrenia.sdk.activities;

import android.view.animation.Animation;

import com.dorrenia.sdk.internal.DebugLog;

class WelcomeShowAnimationListener implements Animation.AnimationListener
{
	final WelcomeDelayedShowRunnable owner;
	
	WelcomeShowAnimationListener(WelcomeDelayedShowRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// owner.owner.owner is the popup. The delayed dismiss runs even if a tap has already
		// dismissed it.
		this.owner.owner.owner.getContentView().postDelayed(new WelcomeDismissDelayRunnable(this), 2000);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) { /*unused*/ }
	
	@Override
	public void onAnimationStart(Animation animation)
	{
		DebugLog.log(WelcomePopup.logTag, "onAnimationStart Welcome");
	}
}
