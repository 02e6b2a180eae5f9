// Stand-in for the AWS Mobile Client's com.amazonaws.mobile.client.Callback.
package com.amazonaws.mobile.client;

/**
 * Receives the outcome of an asynchronous AWSMobileClient call.
 */
public interface Callback<R> {

    void onResult(R result);

    void onError(Exception e);
}
