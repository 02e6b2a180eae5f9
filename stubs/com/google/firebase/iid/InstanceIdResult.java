package com.google.firebase.iid;

/**
 * Stands in for Firebase Instance ID's result: the token of this install.
 */
public interface InstanceIdResult {

    String getToken();
}
