// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.results.SignInResult.
package com.amazonaws.mobile.client.results;

/**
 * Outcome of a completed sign-in; callers only need to know that it arrived.
 */
public class SignInResult {
}
