package com.dorrenia.sdk.activities;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dorrenia.sdk.requests.ClaimRewardTask;

import java.util.ArrayList;

/**
 * Classe Javascript Bridge que ira expor os dados do aplicativo para os
 * objetos/funcoes do javascript para que possa ter um callback de reward ou
 * possa fechar a dialog de rewards
 * 
 */
public class JsBridge {
	
	final VirtualRewardDialog owner;
	Context context;

	/**
	 * Construtor
	 * 
	 * @param owner
	 *            necessario passar a instancia da atividade para que o objeto
	 *            tenha acesso aos dados
	 */
	JsBridge(VirtualRewardDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Fecha a dialog de rewards quando utilizado
	 */
	@JavascriptInterface
	public void exitModal() {
		// Methods marked @JavascriptInterface run on a WebView background thread, not on the UI
		// thread.
		this.owner.callback.onExit();
	}

	/**
	 * Sob requisicao ira marcar a quantidade de recompensas quando utilizado
	 */
	@JavascriptInterface
	public void getReward() {

		ArrayList<Object> requestParams = new ArrayList<Object>();
		requestParams.add(0, context);
		// The claim task gets its arguments by position: index 0 is the Context and index 1 is the
		// reward id from the dialog.
		requestParams.add(1, this.owner.virtualRewardId);

		// The outcome of the claim comes back through RewardCallbackAdapter, which calls onAccept
		// or onExit.
		new ClaimRewardTask(new RewardCallbackAdapter(this)).execute(requestParams);

	}

}
