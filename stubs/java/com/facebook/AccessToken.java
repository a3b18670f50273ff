// Stand-in for the Facebook SDK's AccessToken: a signed-in account's token, with the Graph "me"
// profile that the account answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    final JSONObject me;

    public AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only sets the field. The library also caches the token and notifies token trackers.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    // A token handed over by a run has no expiry date.
    public boolean isExpired() {
        return false;
    }
}
