/*
 * Opens the Browser activity on a login button click, started for a result with request code 1.
 */
package com.dorrenia.sdk.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrenia.sdk.activities.Browser;

class ButtonClickListener implements View.OnClickListener {

    final  ButtonLogin button;

    ButtonClickListener(ButtonLogin button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// The view's context must be an Activity, or the cast throws.
		Intent intent = new Intent(v.getContext()
				.getApplicationContext(), Browser.class);
		
		//Capturar resultado da webview
		((Activity) v.getContext()).startActivityForResult(intent, 1);
	}
}
