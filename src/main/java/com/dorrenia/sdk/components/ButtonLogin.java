package com.dorrenia.sdk.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;

public class ButtonLogin  extends Button {
	public static final String TAG = ButtonLogin.class.getCanonicalName();
	
	private DorreniaSDK sdk;
	public ButtonLogin(Context context) {
		super(context);
		
		//Seta valores defaults do botão para caso o
		//programador não informe nada
		setText(R.string.signin_dorrenia);
		setBackgroundResource(R.drawable.joy_button_login);
		
		// The static field keeps only the last ButtonLogin that was built, which also keeps its
		// Context alive.
		DorreniaSDK.buttonLogin = this; 
		// A button built in code is never inflated, so it is ready for action at once.
		attachClickListener();
	}
	
	public ButtonLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Seta valores defaults do botão para caso o
		//programador não informe nada
		setText(R.string.signin_dorrenia);
		setBackgroundResource(R.drawable.joy_button_login);
		
		DorreniaSDK.buttonLogin = this; 
		
		
	}

	//Será chamado quando o botão estiver pronto para entrar em ação
	private void attachClickListener() {
		// Calls super so that any setOnClickListener override in this class is bypassed.
		super.setOnClickListener( new ButtonClickListener(this));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A button from a layout gets its click listener here; one built in code got it in its
		// constructor.
		attachClickListener();	
	}
	
	
	/**
	 * Define a instância do framework DorreniaSDK
	 * @param dorreniaSDK
	 */
	public void setDorreniaSDK(DorreniaSDK dorreniaSDK) {
		this.sdk = dorreniaSDK;
	}
	


	
}
