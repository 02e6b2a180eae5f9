package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stands in for a Firebase Cloud Messaging message: the data payload the sender put in it.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
