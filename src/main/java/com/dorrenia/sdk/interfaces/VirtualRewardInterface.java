package com.dorrenia.sdk.interfaces;

public interface VirtualRewardInterface {

	/**
	 * Callback para confirmação de novas recompensas
	 * @param amount
	 */
	void onAccept(float amount);
	
	/**
	 * Callback para confirmação de sair da dialog sem valores
	 */
	void onExit();
}
