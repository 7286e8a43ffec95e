package com.dorrenia.sdk.activities;

import com.dorrenia.sdk.requests.interfaces.ClaimCallback;

/**
 * Turns the result of the claim into calls on the host dialog's VirtualRewardInterface.
 */
class RewardCallbackAdapter implements ClaimCallback {
	final JsBridge bridge;

	RewardCallbackAdapter(JsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onSuccess() {
		// marca o reward ao retornar do servidor o sucesso
		bridge.owner.callback.onAccept(bridge.owner.amount);
		// The dialog is dismissed only on success; on failure it is left to the onExit callback.
		bridge.owner.dialog.dismiss();
	}

	@Override
	public void onFailure() {
		// falha na requisicao: sai sem recompensa
		bridge.owner.callback.onExit();
	}

}
