/*
 * Unchecked exception carrying a server error message from a ClaimRewardTask request.
 */
package com.dorrenia.sdk.requests;

public class RewardException extends RuntimeException {

    final ClaimRewardTask owner;
    RewardException(ClaimRewardTask owner, String message) {
        super(message);
        this.owner = owner;
    }
}
