/*
 * Logs each newly issued Firebase instance ID token when it refreshes; the token is only logged
 * and is not stored or sent anywhere.
 */
package com.lanlalor.lanlalor.fcm;

import app.log.Logger;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ExFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Logger.d(">> onTokenRefresh::refreshToken : " + refreshToken);
    }
}
