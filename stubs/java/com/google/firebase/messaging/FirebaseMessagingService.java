// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. No push server reaches this
// machine: a message arrives only when a run calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    /**
     * This is abstract here, so subclasses must override it; in Firebase it is a no-op that
     * subclasses may override.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
