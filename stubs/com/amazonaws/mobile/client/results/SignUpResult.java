// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.SignUpResult.
package com.amazonaws.mobile.client.results;

/**
 * Outcome of a sign-up or of its confirmation.
 */
public class SignUpResult {

    private final boolean confirmationState;

    public SignUpResult(boolean confirmationState) {
        this.confirmationState = confirmationState;
    }

    /**
     * True when the user is confirmed, false while the mailed PIN is still awaited.
     */
    public boolean getConfirmationState() {
        return confirmationState;
    }
}
