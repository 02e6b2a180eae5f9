// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.ForgotPasswordState.
package com.amazonaws.mobile.client.results;

/**
 * Step reached by a forgotten-password request.
 */
public enum ForgotPasswordState {
    CONFIRMATION_CODE,
    DONE
}
