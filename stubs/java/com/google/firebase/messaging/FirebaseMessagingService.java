// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service a push is
// handed to. The start host or a test delivers a push, as the device would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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
