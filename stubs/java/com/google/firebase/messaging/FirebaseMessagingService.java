// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service a push is
// handed to. Nothing delivers pushes here; a test or the start command calls onMessageReceived itself
// (on a background thread, as FCM does).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
