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
		ButtonLogin.super.setOnClickListener( new ButtonClickListener(this));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The click listener is only attached in onFinishInflate, so a button created with new
		// ButtonLogin(context) in code has none.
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
