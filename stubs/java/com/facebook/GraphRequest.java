// Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered with the profile
// of the token's account.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The fields asked for are not picked out: the whole profile is answered.
    public void setParameters(Bundle parameters) {
    }

    /**
     * Calls back at once on the caller's thread. The library answers later, after the request goes
     * over the network.
     */
    public void executeAsync() {
        callback.onCompleted(accessToken.me, new GraphResponse(accessToken.me));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
