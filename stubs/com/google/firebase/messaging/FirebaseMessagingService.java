package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for Firebase Cloud Messaging's service: a plain Service; the host (or a test) delivers
 * a push by calling onMessageReceived with a {@link RemoteMessage}, and a new token by onNewToken.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
