/*
 * Popup window that greets the signed-in user by username. After show(), it waits 1000 ms, slides
 * down from the top for 500 ms, stays for 2000 ms and slides back up for 500 ms, so it is gone
 * about 4 seconds after the call. A tap starts the dismiss earlier. The work passes through the
 * Welcome runnables and listeners, each of which reaches this popup through its owner fields.
 */
package com.dorrenia.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.internal.DebugLog;

public class WelcomePopup extends PopupWindow {
	
	private Context context;
	/**
	 * Package-visible so the show runnables can animate and anchor the popup to it.
	 */
	View contentView;
	public static final String logTag = WelcomePopup.class.getCanonicalName();

	public static WelcomePopup create(Context context) {
		return new WelcomePopup(context);
	}
	
	/**
	 * The context must be an Activity, because show() casts it to run on the UI thread.
	 */
	public WelcomePopup(Context context) {
		super(context);
		this.context = context;
		DebugLog.log(logTag,"PopupWelcome Constructor");
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		this.contentView = View.inflate(context, R.layout.popupwindow_dorrenia, null);
		// Any tap on the content starts the animated dismiss.
		this.contentView.setOnClickListener(new WelcomeDismissListener(this));

		TextView username = (TextView) contentView.findViewById(R.id.username);
		// The username is read once here, so later changes to the user do not reach an open popup.
		username.setText(DorreniaSDK.getInstance().infoUser("username"));

		this.setContentView(this.contentView);
		this.setAnimationStyle(-1);
		
		DebugLog.log(logTag,"PopupWelcome Constructor - end");
	}
	
	/**
	 * Slides from one height of the view above its place down to its place, fading in, over the
	 * set's 500 ms with deceleration.
	 */
	final Animation createShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f,Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        anim.setDuration(500);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f); 
        alphaAnim.setDuration(250);
        
        set.setDuration(500);
        set.addAnimation(anim);
        set.addAnimation(alphaAnim);
        return set;
	}
	
	 /**
	  * The reverse of the show animation: it moves up by one height of the view while fading out,
	  * accelerating, over 500 ms.
	  */
	 private Animation createDismissAnimation()
	    {
		 	AnimationSet set = new AnimationSet(true);
	        set.setInterpolator(new AccelerateInterpolator());
	        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f);
	        anim.setDuration(500);
	        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f); 
	        alphaAnim.setDuration(500);
	        
	        set.setDuration(500);
	        set.addAnimation(anim);
	        set.addAnimation(alphaAnim);
	        return set;
	    }
	 
	 /**
	  * Removes the window through PopupWindow.dismiss. The override below only animates.
	  */
	 void superDismiss()
	    {
	        super.dismiss();
	    }
	 
	 /**
	  * Safe to call from any thread: the work is posted to the activity's UI thread, where
	  * WelcomeShowRunnable adds the 1000 ms delay.
	  */
	 public void show() {
	    	DebugLog.log(logTag,"PopupWelcome Show ");
	        ((Activity)context).runOnUiThread(new WelcomeShowRunnable(this));
	    }
	 
	 /**
	  * Only starts the animation. The window is removed when WelcomeDismissAnimationListener posts
	  * superDismiss. Both a tap and the timed dismiss can start it.
	  */
	 @Override
	    public void dismiss()
	    {
	        Animation animation = createDismissAnimation();
	        contentView.startAnimation(animation);
	        animation.setAnimationListener(new WelcomeDismissAnimationListener(this));
	    }
}
