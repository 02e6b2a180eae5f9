// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.UserState.
package com.amazonaws.mobile.client;

/**
 * Sign-in state of the user on this device.
 */
public enum UserState {
    SIGNED_IN,
    SIGNED_OUT,
    SIGNED_OUT_USER_POOLS_TOKENS_INVALID,
    SIGNED_OUT_FEDERATED_TOKENS_INVALID
}
