// Stand-in for the Kakao SDK's Session (Kakao login). There is no KakaoTalk here: open() signs in
// with the account a run hands over through setAccount, and is cancelled when none was handed.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();
    private static String handedToken;
    private static MeV2Response handedUser;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accessToken;
    private MeV2Response user;

    public static Session getCurrentSession() {
        return currentSession;
    }

    // The account that the next login signs in with; null makes logins cancelled.
    public static void setAccount(String accessToken, MeV2Response user) {
        handedToken = accessToken;
        handedUser = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public MeV2Response getUser() {
        return user;
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        user = handedUser;
        accessToken = user == null ? null : handedToken;
        // Callbacks run synchronously inside open, over a copy of the list so that a callback can
        // remove itself. The Kakao SDK reports the result later, after its login screen closes.
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            if (isOpened()) {
                callback.onSessionOpened();
            } else {
                callback.onSessionOpenFailed(new KakaoException("login canceled"));
            }
        }
    }

    public void close() {
        accessToken = null;
        user = null;
    }

    // No login activity is started here, so no result is ever Kakao's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
