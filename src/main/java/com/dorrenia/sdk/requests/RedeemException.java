/*
 * Unchecked exception carrying a server error message from a RedeemCodeTask request.
 */
package com.dorrenia.sdk.requests;

public class RedeemException extends RuntimeException {

    final RedeemCodeTask owner;
    RedeemException(RedeemCodeTask owner, String message) {
        super(message);
        this.owner = owner;
    }
}
