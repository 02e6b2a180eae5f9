// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.ForgotPasswordResult.
package com.amazonaws.mobile.client.results;

/**
 * Outcome of forgotPassword (code sent) or confirmForgotPassword (password changed).
 */
public class ForgotPasswordResult {

    private final ForgotPasswordState state;

    public ForgotPasswordResult(ForgotPasswordState state) {
        this.state = state;
    }

    public ForgotPasswordState getState() {
        return state;
    }
}
